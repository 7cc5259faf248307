/*
 * Saves images to local storage and reports each result through SDFileHelperListener.
 * downloadImage copies the file returned by FileUtil.getCacheFile into the getAppDir folder, or
 * else downloads over HTTP on a new thread and posts the callback to the main Looper. saveBitmap
 * writes a Bitmap as PNG, and saveImageFile registers an existing file with MediaStore and sends a
 * media-scan broadcast. clearCache and deleteAllTempFiles empty working folders. Each path helper
 * picks its folder by API level: from Android P the app-specific Pictures directory, below it
 * shared external storage or internal storage.
 */
package com.garteto.doutu.Utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.garteto.doutu.utils.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * 图片下载，保存的帮助类
 * <p>
 * 使用步骤：
 * <p>
 * 1.构造函数传入Context
 * 2.使用setListener监听相关回调
 * 3.需要保存图片的时候调用saveImageFile或者setImage方法
 */
public class SDFileHelper {


    /**
     * API level at or above which getAppDir, clearCache, downloadImageFromNet and saveBitmap use
     * the app-specific Pictures directory.
     */
    public static final int ANDROID_P = Build.VERSION_CODES.P;


    // 图片下载监听
    public interface SDFileHelperListener {
        // 下载成功
        void onSaveSuccessful(String imageUrl, String imagePath, boolean isShare);

        // 下载失败
        void onSaveFailed(String imageUrl, boolean isShare, Exception e);
    }

    /**
     * Subfolder appended only by saveBitmap; it starts and ends with a slash, so a file name can
     * follow directly.
     */
    private static final String IN_PATH = "/dskqxt/pic/";

    /**
     * Used by downloadImage and downloadImageFromNet for folder lookup and, inside the download
     * thread, for the main Looper; setContext replaces it for later calls.
     */
    private Context context;
    private SDFileHelperListener listener;

    private static final String TAG = "SDFileHelper";

    // 构造函数
    public SDFileHelper(Context context) {
        this.context = context;
    }

    // 保存图片成功/失败的回调 监听
    public void setListener(SDFileHelperListener listener) {
        this.listener = listener;
    }


    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    // 生成图片文件名 UUID
    public static String generateFileName() {
        // A random UUID string, so two saves in the same millisecond still get distinct names,
        // unlike the millisecond names used by the download paths.
        String uuid = UUID.randomUUID().toString();
        return uuid;
    }

    // 获取并创建应用图片目录
    public static String getAppDir(Context context) {
        String appDirPath;
        try {
            if (Build.VERSION.SDK_INT >= ANDROID_P) {
                // 沙盒使用Picture目录保存图片
                appDirPath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/DoutuImages/";
            } else {
                // Below P, shared storage is chosen when it is mounted or not removable; only a
                // removable, unmounted card falls back to getFilesDir.
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                        || !Environment.isExternalStorageRemovable()) {
                    // 设置配置文件使用SD卡
                    appDirPath = Environment.getExternalStorageDirectory().getPath() + "/DoutuImages/";
                } else {
                    // 设置配置文件使用内部存储ROM
                    appDirPath = context.getFilesDir().getPath() + "/DoutuImages/";
                }
            }
            Log.i(TAG, "getAppDir()=配置默认缓存路径：" + appDirPath);

            File dir = new File(appDirPath);

            //如果目录不存在
            if (!dir.exists()) {
                //创建目录
                dir.mkdirs();
            }
        } catch (Exception e) {
            // If any step above throws, the path is rebuilt without the mounted check and without
            // creating the folder, so below P it points at shared storage.
            if (Build.VERSION.SDK_INT >= ANDROID_P) {
                // 沙盒使用Picture目录保存图片
                appDirPath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/DoutuImages/";
            } else {
                appDirPath = Environment.getExternalStorageDirectory().getPath() + "/DoutuImages/";
            }
        }

        // The returned path always ends in a slash, so callers append a file name directly, as
        // downloadImage does.
        return appDirPath;
    }

    // 清除缓存目录
    public static void clearCache(final Context context) {
        // Runs only when external storage is both mounted and not removable; otherwise it returns
        // without deleting anything.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                && !Environment.isExternalStorageRemovable()) {

            if (context == null) {
                return;
            }
            //得到缓存的目录地址
            String cachePath = "";

            // Targets the Doutu folder that downloadImageFromNet writes to, not the DoutuImages
            // folder from getAppDir.
            if (Build.VERSION.SDK_INT >= ANDROID_P) {
                // 沙盒使用Picture目录保存图片
                cachePath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/Doutu/";
            } else {
                if (context.getExternalCacheDir() != null) {
                    cachePath = context.getExternalCacheDir().getPath() + "/Doutu/";
                } else if (context.getCacheDir() != null) {
                    cachePath = context.getCacheDir().getPath() + "/Doutu/";
                }

            }
            Log.i(TAG, "clearCache()=清除缓存路径：" + cachePath);
            final File cacheDir = new File(cachePath);
            //如果是目录文件夹
            if (cacheDir.exists()) {
                // Deletion runs on a new background thread, so clearCache returns before the files
                // are gone; only the folder's contents are removed and the Doutu folder itself
                // stays.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        deleteAllFiles(cacheDir);
                    }
                }).start();
            }
        }
    }



    // 优先复制Glide缓存中的图片，没有缓存时从网络下载
    public void downloadImage(final String url, final String extension, SDFileHelperListener listener) {
        // A non-null cache file is copied synchronously on the calling thread and the listener is
        // called on that same thread; only the network path is asynchronous.
        File imageFile = FileUtil.getCacheFile(context, url);
        if (imageFile != null) {
            try {
                // extension is appended as given, so pass it with its leading dot: ".gif" gives
                // getAppDir + "<millis>.gif".
                String outFilePath = getAppDir(context) + System.currentTimeMillis() + extension;
                FileUtil.copyFile(imageFile, outFilePath);
                Log.i(TAG, "downloadImage()=Glide缓存图片备份：" + outFilePath);
                // isShare is true on both outcomes of this method.
                listener.onSaveSuccessful(url, outFilePath, true);
            } catch (Exception e) {
                listener.onSaveFailed(url, true, e);
            }
        } else {
            // The listener argument, not the field set by setListener, receives the result.
            downloadImageFromNet(url, extension, listener);
        }
    }

    // 网络下载文件
    private void downloadImageFromNet(final String url, final String extension, final SDFileHelperListener helperListener) {
        // When external storage is not mounted nothing is created and no listener method is
        // called.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String localSavePath = "";
            if (Build.VERSION.SDK_INT >= ANDROID_P) {
                // 沙盒使用Picture目录保存图片
                localSavePath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/Doutu/";
            } else {
                // Below P the file goes into the Doutu folder of the external cache directory, the
                // same folder clearCache empties.
                localSavePath = context.getExternalCacheDir().getPath() + "/Doutu/";
            }
            Log.i(TAG, "downloadImageFromNet()=网络下载图片路径：" + localSavePath);
            final File saveDir = new File(localSavePath);
            //如果目录不存在
            if (!saveDir.exists()) {
                //创建目录
                saveDir.mkdirs();
            }
            // Named by the current millisecond plus extension, and created before the download
            // starts. It is deleted again if the request fails.
            final File saveFile = new File(localSavePath, String.valueOf(System.currentTimeMillis()) + extension);
            //如果文件不存在
            if (!saveFile.exists()) {
                try {
                    //创建该文件
                    saveFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Each call starts its own plain Thread for the request and file write; results are
            // posted back to the main Looper of context so listeners run on the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    InputStream is = null;
                    FileOutputStream fos = null;
                    HttpURLConnection conn = null;
                    // Both timeouts are 3000 ms; a timeout ends in the catch below, which deletes
                    // saveFile and reports the exception.
                    try {
                        //构造URL
                        URL httpURL = new URL(url);
                        //打开链接
                        conn = (HttpURLConnection) httpURL.openConnection();
                        //设置请求类型
                        conn.setRequestMethod("GET");
                        //设置读取超时
                        conn.setReadTimeout(3000);
                        //设置连接超时
                        conn.setConnectTimeout(3000);
                        // A non-200 response is reported through onSaveFailed.
                        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            //定义字节数组，用来保存读到的数据
                            byte[] buffer = new byte[2048];
                            //定义读到的数据长度
                            int len;
                            //获取输入流（该流为服务器返回来的数据）
                            is = conn.getInputStream();
                            //将文件收到的数据写到本地
                            fos = new FileOutputStream(saveFile);
                            //循环读取数据
                            while ((len = is.read(buffer)) != -1) {
                                //把数据写入本地
                                fos.write(buffer, 0, len);
                            }

                            // Success is posted only after the whole body has been written; fos is
                            // still open here and is closed in finally.
                            if (helperListener != null) {
                                final Handler handler = new Handler(context.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        helperListener.onSaveSuccessful(url, saveFile.getPath(), true);
                                    }
                                });
                            }
                            if (is != null) {
                                is.close();
                            }
                        } else {
                            // Throwing sends this case into the same catch as I/O errors, which
                            // deletes saveFile; the message carries the status code and URL.
                            throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Removes both the empty file created before the thread started and any
                        // partly written body.
                        saveFile.delete();

                        if (helperListener != null) {
                            // Copied to a final local so the posted Runnable can capture it.
                            final Exception exception = e;
                            final Handler handler = new Handler(context.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    helperListener.onSaveFailed(url, true, exception);
                                }
                            });
                        }
                    } finally {
                        //关闭数据流
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // is may already have been closed in the success branch; any error from
                        // closing it again is only printed.
                        if (is != null) {
                            try {
                                is.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (conn != null) {
                            // Releases the connection in every outcome, including non-200
                            // responses.
                            conn.disconnect();
                        }
                    }
                }
            }).start();

        }
    }

    // 保存图片到本地
    public static String saveBitmap(Context context, Bitmap mBitmap) {
        // Returns the absolute path of a new "<uuid>.png" under IN_PATH in the chosen folder, or
        // null when creating or writing the file throws IOException.
        String strPic = "";
        if (Build.VERSION.SDK_INT >= ANDROID_P) {
            // 沙盒使用Picture目录保存图片
            strPic = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + IN_PATH;
        } else {
            // Below P, the shared storage root is used when mounted, else the application's
            // internal files folder.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                strPic = Environment.getExternalStorageDirectory().getPath() + IN_PATH;
            } else {
                strPic = context.getApplicationContext().getFilesDir().getAbsolutePath() + IN_PATH;
            }
        }
        File filePic;
        try {
            filePic = new File(strPic + generateFileName() + ".png");
            Log.i(TAG, "saveBitmap()=制作页面存储图片的路径：" + filePic);
            if (!filePic.exists()) {
                // Creates the IN_PATH folders on first use; createNewFile then makes the empty
                // file that the stream below fills.
                filePic.getParentFile().mkdirs();
                filePic.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(filePic);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return filePic.getAbsolutePath();
    }


    // 保存图片在本地，并刷新相机相册，可以在相册查看保存的照片
    public void saveImageFile(Context context, final File targetFileCompress, SDFileHelperListener helperListener) {
        // Returns silently when any argument is null, so a null listener means nothing is saved or
        // registered.
        if (context == null || targetFileCompress == null || helperListener == null) {
            return;
        }
        try {
            Uri uri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From M the scan broadcast carries a FileProvider content Uri; if the authority
                // string does not match a provider declared for the app, getUriForFile throws and
                // the catch reports onSaveFailed.
                uri = FileProvider.getUriForFile(context,
                        "com.coolapps.doutu.fileprovider",
                        targetFileCompress);
            } else {
                uri = Uri.fromFile(targetFileCompress);
            }
            Log.i(TAG, "saveImageFile()=保存图片的路径：" + targetFileCompress.getPath());
            // createTime is the current time and width and height are 0, so
            // insertImageToMediaStore adds no size columns.
            insertImageToMediaStore(context, targetFileCompress.getPath(), System.currentTimeMillis(), 0, 0);
            // Asks the media scanner to index the file so the gallery can show it without waiting
            // for a full scan.
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            context.sendBroadcast(scanIntent);
            if (helperListener != null) {
                // Success is reported with null url and path once the media store insert is done.
                // If a step throws, only onSaveFailed is called.
                helperListener.onSaveSuccessful(null, null, true);
            }
        } catch (Exception e) {
            if (helperListener != null) {
                helperListener.onSaveFailed(null, true, e);
            }
        }
    }

    /***********************************************刷新相机相册path图片在相册可以立刻显示  start **************************************************/
    // 把文件插入到系统图库
    // createTime 文件时间
    // width 需要插入图片的宽
    // height 需要插入图片的高
    public static void insertImageToMediaStore(Context context, String path, long createTime, int width, int height) throws IOException {
        // Returns without inserting anything when FileUtil.isFileExist reports the path missing.
        if (!checkFile(path)) {
            return;
        }
        // A createTime of 0 or less is replaced by the current time in milliseconds.
        long dateTaken = getTimeWrap(createTime);

        ContentValues values = initCommonContentValues(path, dateTaken);
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, dateTaken);
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
        int api = Build.VERSION.SDK_INT;
        // Width and height are added only above JELLY_BEAN and only when positive, so a 0 leaves
        // the column out.
        if (api > Build.VERSION_CODES.JELLY_BEAN) {
            if (width > 0) {
                values.put(MediaStore.Images.ImageColumns.WIDTH, width);
            }
            if (height > 0) {
                values.put(MediaStore.Images.ImageColumns.HEIGHT, height);
            }
        }
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, getPhotoMimeType(path));

        ContentResolver resolver = context.getApplicationContext().getContentResolver();
        // Before Q the row records the file path in DATA, and the media store reads the image from
        // that path.
        if (api < Build.VERSION_CODES.Q) {
            resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            return;
        }
        // From Android 10 the media store takes no file path: the new entry gets the file's bytes.
        values.remove(MediaStore.Images.ImageColumns.DATA);
        // The returned Uri names the new row; openOutputStream writes the copy into it,
        // try-with-resources closes both streams, and an IOException reaches the caller.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (InputStream in = new FileInputStream(path); OutputStream out = resolver.openOutputStream(uri)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
    }


    // 图库记录的公共字段
    private static ContentValues initCommonContentValues(String path, long timeInMillis) {
        // TITLE and DISPLAY_NAME are both the file name with extension; SIZE is read from disk at
        // this moment, so the file must be fully written first.
        ContentValues values = new ContentValues();
        File file = new File(path);
        // DATE_MODIFIED and DATE_ADDED are in seconds: the caller's DATE_TAKEN millisecond value
        // divided by 1000.
        long timeWrapInMillis = getTimeWrap(timeInMillis);
        values.put(MediaStore.Images.ImageColumns.TITLE, file.getName());
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, timeWrapInMillis / 1000);
        // Example: a caller value of 4500 ms gives DATE_ADDED and DATE_MODIFIED of 4 seconds,
        // since long division drops the remainder.
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, timeWrapInMillis / 1000);
        values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.ImageColumns.SIZE, file.length());
        return values;
    }

    // 根据文件后缀得到图片MIME类型
     private static String getPhotoMimeType(String path) {
      // The path is lowercased before its ending is checked, so "a.PNG" maps to image/png; any
      // other ending, such as ".webp", stays image/jpeg.
      String value = "image/jpeg";
      String lowerPath = path.toLowerCase();
      if (lowerPath.endsWith("jpg") || lowerPath.endsWith("jpeg")) {
      value = "image/jpeg";
      } else if (lowerPath.endsWith("png")) {
      value = "image/png";
      } else if (lowerPath.endsWith("gif")) {
      value = "image/gif";
      }
      return value;
      }

    private static boolean checkFile(String FilePath) {
        // Wraps FileUtil.isFileExist so insertImageToMediaStore can skip paths that are not on
        // disk.
        boolean isExit = FileUtil.isFileExist(FilePath);
        return isExit;
    }

    private static long getTimeWrap(long time) {
        // Example: 0 or -1 become System.currentTimeMillis(), while any positive value passes
        // through unchanged.
        return time > 0 ? time : System.currentTimeMillis();
    }
    /***********************************************刷新相机相册path图片在相册可以立刻显示  end **************************************************/


    /**
     * 删除本地临时目录中的文件
     */
    public static void deleteAllTempFiles() {
        // Unlike the other helpers this ignores the API level and targets DoutuImages/Temp under
        // the shared storage root; the Temp folder itself is kept.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String localSavePath = Environment.getExternalStorageDirectory().getPath() + "/DoutuImages/Temp/";
            final File file = new File(localSavePath);
            deleteAllFiles(file);
        }
    }

    /**
     * 功能：删除文件
     *
     * @param file 需要删除的文件，包括目录文件
     */
    private static void deleteAllFiles(File file) {
        // Works depth-first, emptying each subfolder before deleting it, because File.delete does
        // not remove a folder that still has contents; for a plain file listFiles returns null, so
        // the recursive call in the else branch does nothing.
        File[] childFiles = file.listFiles();
        if (childFiles != null) {
            for (File childFile : childFiles) {
                if (childFile.isDirectory()) {
                    deleteAllFiles(childFile);
                    try {
                        childFile.delete();
                    } catch (Exception e) {
                    }
                } else {
                    if (childFile.exists()) {
                        deleteAllFiles(childFile);
                        try {
                            childFile.delete();
                        } catch (Exception e) {
                        }
                    }

                }
            }
        }
    }


    /**
     * Saves nothing: a non-null imageUrl is reported as success with a null path, and a null one
     * as failure with a null exception; without a listener nothing happens.
     */
    public void setImage(String imageUrl, boolean isShare, SDFileHelperListener helperListener) {
        if (imageUrl != null) {
            if (helperListener != null) {
                helperListener.onSaveSuccessful(imageUrl, null, isShare);
            }
        } else {
            if (helperListener != null) {
                helperListener.onSaveFailed(imageUrl, isShare, null);
            }
        }

    }

}
