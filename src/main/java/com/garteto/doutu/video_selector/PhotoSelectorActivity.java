/*
 * Lists the device's video files grouped by parent folder in a grid, lets the user pick one video
 * or record a new one, and passes the pick to TrimmerActivity. onCreate reads the intent extras
 * and creates a LibVLC instance. init then starts ScannerAnsyTask when the load type is video. The
 * task walks external storage, reads each file's metadata and duration, and fills imageDirsMap
 * through addToDir, keeping the fullest folder as currentDir, which onPostExecute shows. Each
 * ImageDir keeps its own selectedFiles and selectedVideos. The folder popup, the grid checkboxes
 * and the camera result change them, and updateNext and goNext read them across all folders.
 */
package com.garteto.doutu.video_selector;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.coolapps.doutu.R;
import com.lafonapps.common.BaseAdActivity;
import com.garteto.doutu.Activitys.TrimmerActivity;
import com.garteto.doutu.utils.FileUtils;
import com.garteto.doutu.utils.StatusBarUtils;
import com.garteto.doutu.utils.StatusBarUtil;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;

import wseemann.media.FFmpegMediaMetadataRetriever;

/**
 * This screen supplies no ad types, and every ad container getter below returns null.
 */
public class PhotoSelectorActivity extends BaseAdActivity {


    GridView gvPhotos;
    TextView tvTitle;
    View lyTopBar;
    ImageFolderPopWindow popDir;
    TextView btnNext;
    /**
     * Keyed by a video's parent directory path. The scan thread fills it through addToDir, and the
     * main thread reads it for the popup and the selection counts.
     */
    private HashMap<String, ImageDir> imageDirsMap = new HashMap<>();
    private int maxCount = 1;
    private ImageDir.Type loadType = ImageDir.Type.IMAGE;
    /**
     * Default of 5 * 1024 * 1024 = 5,242,880 bytes, which initData replaces when the caller passes
     * a "sizeLimit" extra.
     */
    private long sizeLimit = 5 * 1024 * 1024L;
    private PhotoSelectorAdapter mAdapter;
    public final static int REQUEST_CODE_VEDIO = 2000;
    public final static int REQUEST_CODE_IMAGE_SWITCHER = 2001;
    private static final int REQUEST_STORAGE_WRITE_ACCESS = 1121;
    /**
     * Set by takeVedio just before the capture intent starts, and read back in onActivityResult,
     * so the result handler depends on that call having run first.
     */
    private File cameraFile;

    /**
     * The folder shown in the grid. While scanning, it is the folder with the most files so far,
     * and it stays null when no usable video is found.
     */
    ImageDir currentDir;
    /**
     * File count of the folder currently held in currentDir during the scan, used to find the
     * fullest folder.
     */
    int maxPicSize;
    
    //存储该设备上所有的视频地址列表
    public ArrayList<String> videoPathList = new ArrayList<>();
    /**
     * Created only for the video load type. Its status decides whether popImageDir opens and how
     * onDestroy releases mLibVLC.
     */
    private ScannerAnsyTask ansyTask;
    /**
     * Paths handed in by the caller; videos found at these paths start out selected.
     */
    private ArrayList<String> selectedPaths;
    /**
     * 风火轮
     */
    private AVLoadingIndicatorView videoLoadeAVI;
    /**
     * Created in onCreate and used by the scan to parse each Media. It is released either in
     * onDestroy or in the task's onCancelled, depending on whether the scan was still running.
     */
    private LibVLC mLibVLC = null;
    private LinearLayout bannerViewContainer;

    /**
     * Groups a video under its parent directory. It appends to parallel lists (file, title, date,
     * duration, size), so index i in each list describes the same video. For example,
     * /sdcard/DCIM/a.mp4 followed by /sdcard/DCIM/b.mp4 yields one entry keyed "/sdcard/DCIM" with
     * files [a, b] and firstImagePath a.
     */
    private ImageDir addToDir(File image, String title, String date, String duration, Long size) {
        File parentFile = image.getParentFile();
        String parentPath = parentFile.getPath();
        ImageDir imageDir;
        if (!imageDirsMap.containsKey(parentPath)) {
            imageDir = new ImageDir(parentPath);
            imageDir.dirName = parentFile.getName();
            imageDirsMap.put(parentPath, imageDir);
            imageDir.firstImagePath = image.getPath();
            imageDir.addFile(image.toString());
            imageDir.addTitle(title);
            imageDir.addDate(date);
            imageDir.addDuration(duration);
            imageDir.addSize(size);
        } else {
            imageDir = imageDirsMap.get(parentPath);
            imageDir.addFile(image.toString());
            imageDir.addTitle(title);
            imageDir.addDate(date);
            imageDir.addDuration(duration);
            imageDir.addSize(size);
        }
        return imageDir;
    }


    /**
     * Finds the views and wires the listeners. The scan only starts for the video load type;
     * otherwise nothing fills imageDirsMap and currentDir stays null.
     */
    private void init() {
        gvPhotos = findViewById(R.id.gv_photos);
        tvTitle = findViewById(R.id.tv_top_bar_title);
        btnNext = findViewById(R.id.btn_next);
        videoLoadeAVI = findViewById(R.id.select_LoadeAVI);
        
        if (isVedioType()) {
            //扫描图库视频
            ansyTask = new ScannerAnsyTask();
            ansyTask.execute();
        }
        // The popup spans the full screen width and half the height; a 1080x1920 screen gives a
        // 1080x960 popup.
        popDir = new ImageFolderPopWindow(getApplicationContext(), StatusBarUtil.getScreenWidth(getApplicationContext()), StatusBarUtil.getScreenHeight(getApplicationContext()) / 2);
        popDir.setOutsideTouchable(true);
        
        lyTopBar = findViewById(R.id.ly_top_bar);
        // Clears the title's selected state that popImageDir set when opening the popup.
        popDir.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tvTitle.setSelected(false);
            }
        });

        popDir.setOnPopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clears the selection of the folder being left, so a pick does not linger in a
                // folder that is no longer shown.
                currentDir.selectedFiles.removeAll(currentDir.selectedFiles);
                currentDir.selectedVideos.removeAll(currentDir.selectedVideos);

                ImageDir imageDir = (ImageDir) v.getTag();
                currentDir = imageDir;
                tvTitle.setText(imageDir.dirName);
                loadVedioImages(currentDir);
                popDir.dismiss();
                // Recounts the selection, now that the old folder's picks are gone.
                updateNext();
            }
        });

        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNext(v);
            }
        });
        

    }

    /**
     * loadType is parsed with the enum's valueOf, so the extra must match a constant name exactly
     * or an IllegalArgumentException is thrown. getIntExtra falls back to 1024 if the "sizeLimit"
     * value is not an int.
     */
    private void initData() {

        selectedPaths = getIntent().getStringArrayListExtra("selectedPaths");
        if (getIntent().hasExtra("loadType")){
            loadType = ImageDir.Type.valueOf(getIntent().getStringExtra("loadType"));
        }
        if (getIntent().hasExtra("sizeLimit")){
            sizeLimit = getIntent().getIntExtra("sizeLimit",1024);//byte
        }
    }

    private boolean isVedioType() {

        return loadType == ImageDir.Type.VEDIO;
    }

    /**
     * With a null folder, shows a toast and leaves the grid untouched. Otherwise it builds a fresh
     * adapter whose listener captures this imageDir, so checkbox changes always edit the folder
     * shown.
     */
    private void loadVedioImages(final ImageDir imageDir) {
        if (imageDir == null) {
           StatusBarUtil.showToast(PhotoSelectorActivity.this, "您手机当前没有视频");
            return;
        }
        tvTitle.setText(imageDir.dirName);
        mAdapter = new PhotoSelectorAdapter(this, imageDir);
        gvPhotos.setAdapter(mAdapter);

        mAdapter.setOnItemCheckdedChangedListener(new PhotoSelectorAdapter.onItemCheckedChangedListener() {
            @Override
            public void onShowPicture(String filePath) {
            }

            @Override
            public void onTakePicture(ImageDir dir) {
                // Capture starts only if storage write permission is already granted. Otherwise
                // the permission is requested and the user has to tap again.
                if (pickFromGallery()) {
                    takeVedio(dir);
                }
            }

            @Override
            public void onItemCheckChanged(CompoundButton buttonView, boolean isChecked, ImageDir dir, String filePath,final ImageDir.SelectedVideo selectedVideo) {

                if (isChecked) {
                    //在这里进行单选
                    
                    imageDir.selectedFiles.removeAll(imageDir.selectedFiles);
                    imageDir.selectedFiles.add(filePath);

                    imageDir.selectedVideos.removeAll(imageDir.selectedVideos);
                    imageDir.selectedVideos.add(selectedVideo);

                } else {

                    // Unchecking removes the path, and any SelectedVideo whose file path matches,
                    // from this folder's lists.
                    imageDir.selectedFiles.remove(filePath);
                    for (int i = 0; i < imageDir.selectedVideos.size(); i++) {
                        ImageDir.SelectedVideo video = imageDir.selectedVideos.get(i);

                        if (video.getFilePath().equals(filePath)){
                            imageDir.selectedVideos.remove(video);
                        }
                    }
                }
                // Redraws every cell, so a previously checked item shows unchecked after a new
                // pick.
                mAdapter.notifyDataSetChanged();
                updateNext();
            }
        });
    }

    /**
     * 通过videoPathList构建ImageDir，使其有效
     * 调用loadVedio方法，显示
     */
    private void loadVedioImagesList() {

        // Loads videos from videoPathList on a plain background thread, reading durations with
        // FFmpegMediaMetadataRetriever instead of LibVLC. The grid is then shown on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < videoPathList.size(); i++) {
                    String videoPath = videoPathList.get(i);
                    FileUtils.MediaInfo mediaInfo = FileUtils.getMediaInfo(videoPath);
                    String size = mediaInfo.getSize();
                    String title = mediaInfo.getTitle();
                    Long date = mediaInfo.getDate();

                    // Skips paths that FileUtils rejects, empty paths, and files whose reported
                    // size is below 1.
                    if (FileUtils.isValidVideo(videoPath) && !TextUtils.isEmpty(videoPath) && Long.valueOf(size) >= 1) {

                        try {
                            FFmpegMediaMetadataRetriever mmr = new FFmpegMediaMetadataRetriever();
                            try {
                                mmr.setDataSource(videoPath);
                                // parseInt throws if the duration metadata is missing or not
                                // numeric. The inner catch then skips that file.
                                String duration = String.valueOf(Integer.parseInt(mmr.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_DURATION)));
                                File image = new File(videoPath);
                                if (image != null) {
                                    if (image.exists() && !TextUtils.isEmpty(duration) && !"0".equals(duration)) {
                                        ImageDir curDir = addToDir(image, title, String.valueOf(date),duration, Long.valueOf(size));
                                        curDir.setType(ImageDir.Type.VEDIO);

                                        // Strict comparison, so when two folders tie, the one
                                        // reached first stays current.
                                        if (curDir.files.size() > maxPicSize) {
                                            maxPicSize = curDir.files.size();
                                            currentDir = curDir;
                                        }

                                        //通过上一个界面得到的数据源selectedPath列表，进行遍历添加，实现显示，界面上是全选状态
                                        if (selectedPaths != null && selectedPaths.contains(videoPath)) {

                                            curDir.selectedFiles.add(videoPath);
                                            //同时创建一个视频对象放置到临时列表集合中，用于控制选中
                                            ImageDir.SelectedVideo selectedVideo = new ImageDir.SelectedVideo(videoPath, title, String.valueOf(date),duration, Long.valueOf(size),null,0, Long.valueOf(duration));
                                            curDir.selectedVideos.add(selectedVideo);
                                        }
                                    }
                                }
                                mmr.release();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } catch (IllegalArgumentException ex) {
                            ex.printStackTrace();
                        } catch (SecurityException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                // View calls must run on the main thread, hence the hop back from this worker
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != videoLoadeAVI) {
                            videoLoadeAVI.hide();
                        }
                        loadVedioImages(currentDir);
                    }
                });
            }
        }).start();


    }

    @Override
    public String[] getAdType() {
        return new String[0];
    }

    @Nullable
    @Override
    public ViewGroup getBannerView() {
        return null;
    }

    @Nullable
    @Override
    public ViewGroup getInterstitalView() {
        return null;
    }

    @Nullable
    @Override
    public ViewGroup getNativeSView() {
        return null;
    }

    @Nullable
    @Override
    public ViewGroup getNativeMView() {
        return null;
    }

    @Nullable
    @Override
    public ViewGroup getNativeLView() {
        return null;
    }

    @Nullable
    @Override
    public ViewGroup getVedioView() {
        return null;
    }

    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE is granted. Otherwise it starts the request
     * and returns false, so the caller does not launch the camera.
     */
    private boolean pickFromGallery() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    "请打开文件存储权限", REQUEST_STORAGE_WRITE_ACCESS);
            return false;
        }
        return true;
    }

    //该方法是动态申请权限的实现方法
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        // The explanation dialog appears only when the system reports that a rationale should be
        // shown. Its positive button re-requests the permission, and its negative button only
        // closes.
        if (ActivityCompat.shouldShowRequestPermissionRationale(PhotoSelectorActivity.this, permission )) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("请打开文件存储权限");
            builder.setMessage(rationale);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(PhotoSelectorActivity.this, new String[]{permission}, requestCode);
                }
            });
            builder.setNegativeButton("取消", null);
            builder.show();
        } else {
            ActivityCompat.requestPermissions(PhotoSelectorActivity.this, new String[]{permission}, requestCode);
        }
    }

    //权限回调接口的方法
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE_WRITE_ACCESS:
                // On grant, pickFromGallery now simply returns true; the recording is not started
                // automatically. Other request codes go to the superclass.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickFromGallery();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    
    
    /**
     * Sums selectedFiles over every folder. updateNext enables the button only when this total is
     * exactly 1.
     */
    public int getSelectedPictureCont() {
        int dountCount = 0;
        for (String dirPath : imageDirsMap.keySet()) {
            ImageDir dir = imageDirsMap.get(dirPath);
            dountCount += dir.selectedFiles.size();
        }
        return dountCount;
    }

    /**
     * Builds a new list from every folder's selectedVideos. Across folders, the order follows
     * HashMap iteration, not the screen.
     */
    public ArrayList<ImageDir.SelectedVideo> getSelectedVideos() {
        ArrayList<ImageDir.SelectedVideo> selectedVideos = new ArrayList<>();
        for (String dirPath : imageDirsMap.keySet()) {
            ImageDir dir = imageDirsMap.get(dirPath);
            selectedVideos.addAll(dir.selectedVideos);
        }
        return selectedVideos;
    }

    public void goBack(View view) {
        this.finish();
    }

    /**
     * Does nothing with no selection. Otherwise it sends the first SelectedVideo to the trimmer as
     * the "selectVideo" extra and finishes this screen.
     */
    public void goNext(View view) {
        
        if (getSelectedVideos().size()<1) {
            return;
        }
        
        Intent mIntent = new Intent(this, TrimmerActivity.class);
        // getSelectedVideos rebuilds the combined list on each call, so this second call returns
        // the same first element.
        mIntent.putExtra("selectVideo", getSelectedVideos().get(0));

        StatusBarUtil.startActivity(this, mIntent);
        finish();
        return;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. initData must set loadType before init decides whether to scan, and
        // mLibVLC must exist before the scan parses any Media.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_selector);
        StatusBarUtils.setStatusBarColor(this,R.color.appTintColor);
        // The navigation placeholder view is shown only on API 19 and 20, KitKat up to but not
        // including Lollipop.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT&&Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP){
            findViewById(R.id.photo_selsetotNavigation).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.photo_selsetotNavigation).setVisibility(View.GONE);
        }

        final ArrayList<String> options = new ArrayList<String>();
        // libVLC's verbose logging switch.
        options.add("-vvv"); // VERBOSE

        mLibVLC = new LibVLC(this, options);
        
        
        initData();
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a successful recording for REQUEST_CODE_VEDIO, and only if the target file
        // was actually written.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_VEDIO) {
            if (cameraFile != null && cameraFile.exists()) {

                // Asks the media scanner to index the new recording.
                updateGalleray(cameraFile.getPath());

                // Single selection, as in onItemCheckChanged: the recording replaces any earlier pick.
                currentDir.selectedFiles.removeAll(currentDir.selectedFiles);
                currentDir.selectedVideos.removeAll(currentDir.selectedVideos);
                currentDir.selectedFiles.add(cameraFile.getPath());
                // Inserts at index 0 of every parallel list, keeping the lists aligned and putting
                // the recording first in the grid.
                currentDir.files.add(0, cameraFile.getPath());
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                mmr.setDataSource(this, Uri.fromFile(cameraFile));
                if (mmr != null) {

                    String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    currentDir.titles.add(0, FileUtils.getFileName(cameraFile.getPath()));
                    // Date is stored in seconds; for example, 12345678 ms becomes "12345". The
                    // size is recorded as 0.
                    currentDir.dates.add(0, String.valueOf((System.currentTimeMillis() / 1000)));
                    currentDir.duration.add(0, duration);
                    currentDir.sizes.add(0, 0L);
                    // A missing duration string becomes 0L for the numeric duration field.
                    ImageDir.SelectedVideo selectedVideo = new ImageDir.SelectedVideo(cameraFile.getPath(), FileUtils.getFileName(cameraFile.getPath()), String.valueOf((System.currentTimeMillis() / 1000)), duration, 0L, "", 0, duration == null ? 0L : Long.valueOf(duration));
                    currentDir.selectedVideos.add(selectedVideo);

                    // Rebuilds the adapter so the prepended entry and its checked state appear.
                    loadVedioImages(currentDir);
                    updateNext();
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Only a running scan is cancelled. The cancelled flag is what the scan loops poll between
        // files; the scan still holds mLibVLC until it stops, so its onCancelled releases it then.
        if(ansyTask != null && ansyTask.getStatus() == AsyncTask.Status.RUNNING) {
            ansyTask.cancel(true);
            ansyTask = null;
        } else if (mLibVLC != null) {
            mLibVLC.release();
        }
        
        super.onDestroy();
    }

    public void popImageDir(View view) {
        // The scan still fills imageDirsMap and its folders on its own thread.
        if (ansyTask != null && ansyTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        // Toggles the popup. The clicked view's selected state follows its visibility, and the
        // dismiss listener also clears the title.
        if (popDir.isShowing()) {
            popDir.dismiss();
            view.setSelected(false);
        } else {
            popDir.popWindow(imageDirsMap, lyTopBar);
            view.setSelected(true);
        }
    }

    public void takeVedio(ImageDir dir) {
        // The recording goes into the chosen folder, named by the current millisecond time, for
        // example 1234567.mp4.
        cameraFile = new File(dir.dirPath, System.currentTimeMillis() + ".mp4");

        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", cameraFile);
        } else {
            uri = Uri.fromFile(cameraFile);
        }

        Intent captureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

        startActivityForResult(captureIntent, REQUEST_CODE_VEDIO);

    }

    /**
     * Requests a media scan of one path; the completion callback does nothing.
     */
    public void updateGalleray(String path) {
        MediaScannerConnection.scanFile(this, new String[]{path}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
    }

    /**
     * 完成按钮置灰
     */
    public void updateNext() {
        btnNext.setText("完成");
        if (getSelectedPictureCont() == 1) {
            btnNext.setSelected(true);
        } else {
            btnNext.setSelected(false);
        }
    }

    /**
     * Runs the recursive file walk and then the metadata pass off the main thread. It returns null
     * and publishes no progress, so the results reach the UI only through imageDirsMap and
     * currentDir.
     */
    public class ScannerAnsyTask extends AsyncTask<Void, Integer, List<String>> {

        /**
         * 遍历该设备上能够扫描得到的所有文件下的视频文件列表
         *
         * @param videoPathList
         * @param fromFile
         * @return videoPathList
         */
        private ArrayList<String> getVideoFile(final ArrayList<String> videoPathList, File fromFile) {

            if(!isCancelled()) {
                fromFile.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File file) {
                        String strFileName = file.getName();
                        String format = "yyyy-MM-dd";
                        SimpleDateFormat sdf = new SimpleDateFormat(format);
                        // The extension starts at the first dot. "clip.final.mp4" gives
                        // ".final.mp4" and does not match, and a directory with a dot in its name,
                        // such as "com.app", is never descended because the directory branch runs
                        // only when there is no dot.
                        int i = strFileName.indexOf('.');
                        if(-1 != i) {
                            String strExtension = strFileName.substring(i);
                            // Case-insensitive, so "A.MP4" matches as well.
                            if(strExtension.equalsIgnoreCase(".mp4")
                                    || strExtension.equalsIgnoreCase(".3gp")
                                    || strExtension.equalsIgnoreCase(".wmv")
                                    || strExtension.equalsIgnoreCase(".mov")
                                    || strExtension.equalsIgnoreCase(".m4v")
                                    || strExtension.equalsIgnoreCase(".avi")
                                    || strExtension.equalsIgnoreCase(".m3u8")
                                    || strExtension.equalsIgnoreCase(".3gpp")
                                    || strExtension.equalsIgnoreCase(".3gpp2")
                                    || strExtension.equalsIgnoreCase(".mkv")
                                    || strExtension.equalsIgnoreCase(".flv")
                                    || strExtension.equalsIgnoreCase(".f4v")
                                    || strExtension.equalsIgnoreCase(".rm")) {
                                long fileSize = file.getUsableSpace();
                                Log.i("====FileUtil====", "name"+file.getAbsolutePath());
                                videoPathList.add(file.getAbsolutePath());
                                return true;
                            }
                        } else if(file.isDirectory()) {
                            getVideoFile(videoPathList, file);
                        }
                        return false;
                    }
                });
            }
            return videoPathList;
        }

        @Override
        protected List<String> doInBackground(Void... params) {
            // The walk starts at the external storage root and fills the activity's videoPathList.
            getVideoFile(videoPathList, Environment.getExternalStorageDirectory());

            if (videoPathList.size() != 0) {
                for (int i = 0; i < videoPathList.size(); i++) {
                    // Cancellation is polled once per file, so onDestroy's cancel stops the loop
                    // after the current file.
                    if(isCancelled()) {
                        break;
                    }
                    String videoPath = videoPathList.get(i);

                    FileUtils.MediaInfo mediaInfo = FileUtils.getMediaInfo(videoPath);
                    String size = mediaInfo.getSize();
                    String title = mediaInfo.getTitle();
                    Long date = mediaInfo.getDate();

                    if (FileUtils.isValidVideo(videoPath) && !TextUtils.isEmpty(videoPath) && Long.valueOf(size) >= 1) {

                        String form = "file://" + videoPath;


                        Media media = new Media(mLibVLC, Uri.parse(form));
                        media.parse();
                        long duration = media.getDuration();


                        File image = new File(videoPath);

                        if (image != null) {
                            // String.valueOf of a long is never empty, so in practice only a zero
                            // duration is rejected.
                            if (image.exists() && !TextUtils.isEmpty(String.valueOf(duration)) && !"0".equals(String.valueOf(duration))) {
                                ImageDir curDir = addToDir(image, title, String.valueOf(date), String.valueOf(duration), Long.valueOf(size));

                                if (curDir != null) {

                                    curDir.setType(ImageDir.Type.VEDIO);

                                    if (curDir.files.size() > maxPicSize) {
                                        maxPicSize = curDir.files.size();
                                        currentDir = curDir;
                                    }

                                    //通过上一个界面得到的数据源selectedPath列表，进行遍历添加，实现显示，界面上是全选状态
                                    if (selectedPaths != null && selectedPaths.contains(videoPath)) {

                                        curDir.selectedFiles.add(videoPath);
                                        //同时创建一个视频对象放置到临时列表集合中，用于控制选中
                                        ImageDir.SelectedVideo selectedVideo = new ImageDir.SelectedVideo(videoPath, title, String.valueOf(date), String.valueOf(duration), Long.valueOf(size), null, 0,  Long.valueOf(duration));
                                        curDir.selectedVideos.add(selectedVideo);
                                    }
                                }

                            }
                        }
                        // Each Media is released after its file is handled.
                        media.release();
                    }
                }
            }
            return null;
        }

        /**
         * Runs on the main thread after an uncancelled scan. With no videos, currentDir is null
         * and loadVedioImages only shows its toast.
         */
        @Override
        protected void onPostExecute(List<String> result) {
            super.onPostExecute(result);
            if (null != videoLoadeAVI) {
                videoLoadeAVI.hide();
            }
            loadVedioImages(currentDir);
        }

        @Override
        protected void onCancelled() {
            // Runs on the main thread once doInBackground has returned, so no Media uses mLibVLC any more.
            mLibVLC.release();
        }

        /**
         * Never triggered, since doInBackground calls no publishProgress.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    }
}
