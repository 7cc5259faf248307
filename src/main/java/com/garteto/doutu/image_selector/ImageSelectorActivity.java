/*
 * Lists the images on external storage and lets the user pick some before moving on to the editor.
 * onCreate wires the grid and the folder popup, then loadImages scans storage on a worker thread
 * and hands the sorted images and folders back to the UI thread. resultList holds the chosen paths
 * in tap order and is the state that updateCommit, selectImage and openEditor share. The grid
 * adapter is told of every change, so its marks follow the list.
 */
package com.garteto.doutu.image_selector;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ListPopupWindow;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.coolapps.doutu.R;
import com.garteto.doutu.Activitys.PicturePlayActivity;
import com.garteto.doutu.image_selector.multi_image_selector.adapter.FolderAdapter;
import com.garteto.doutu.image_selector.multi_image_selector.adapter.ImageGridAdapter;
import com.garteto.doutu.image_selector.multi_image_selector.bean.Folder;
import com.garteto.doutu.image_selector.multi_image_selector.bean.Image;
import com.garteto.doutu.utils.StatusBarUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The images on storage, newest first, in a grid; the folder button at the bottom picks one folder.
 * Tapping an image selects it (numbered in selection order, up to the limit) or drops it; 完成 opens
 * the GIF editor with the selected paths as "select_result". With single selection a tap goes there
 * at once.
 */
public class ImageSelectorActivity extends AppCompatActivity {

    private static final String[] IMAGE_EXTENSIONS = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};

    private boolean multiSelect;
    private int maxCount;
    private final ArrayList<String> resultList = new ArrayList<>();
    private final List<Image> allImages = new ArrayList<>();

    private ImageGridAdapter imageAdapter;
    private FolderAdapter folderAdapter;
    private ListPopupWindow folderPopup;
    private TextView commitButton;
    private TextView categoryButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_selector);
        StatusBarUtils.setStatusBarColor(this, R.color.appTintColor);
        // These fallbacks match ImageSelectorBuilder's defaults, so an intent without extras
        // behaves like a default builder.
        multiSelect = getIntent().getBooleanExtra(ImageSelectorBuilder.EXTRA_MULTI_SELECT, true);
        maxCount = getIntent().getIntExtra(ImageSelectorBuilder.EXTRA_MAX_COUNT, 9);

        commitButton = (TextView) findViewById(R.id.commit);
        categoryButton = (TextView) findViewById(R.id.category_btn);
        GridView grid = (GridView) findViewById(R.id.grid);
        imageAdapter = new ImageGridAdapter(this, false, 3);
        // Selection marks appear only in multi-select mode, where a tap toggles instead of opening
        // the editor.
        imageAdapter.setShowSelectIndicator(multiSelect);
        grid.setAdapter(imageAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectImage(imageAdapter.getImage(position));
            }
        });

        folderAdapter = new FolderAdapter(this);
        folderPopup = new ListPopupWindow(this);
        folderPopup.setAdapter(folderAdapter);
        folderPopup.setAnchorView(findViewById(R.id.footer));
        folderPopup.setModal(true);
        folderPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null folder at the chosen position shows every scanned image, labelled
                // folder_all.
                folderAdapter.setSelectedIndex(position);
                Folder folder = folderAdapter.getFolder(position);
                imageAdapter.setImages(new ArrayList<>(folder == null ? allImages : folder.images));
                categoryButton.setText(folder == null ? getString(R.string.folder_all) : folder.name);
                // Picking a folder drops the selection, so the counter on the commit button starts
                // again at 0.
                resultList.clear();
                updateCommit();
                folderPopup.dismiss();
            }
        });
        updateCommit();
        loadImages();
    }

    public void selectorAction(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.commit:
                // Nothing happens when the selection is empty, matching the disabled button.
                if (!resultList.isEmpty()) {
                    openEditor();
                }
                break;
            case R.id.category_btn:
                if (folderPopup.isShowing()) {
                    folderPopup.dismiss();
                } else {
                    folderPopup.show();
                }
                break;
        }
    }

    private void selectImage(Image image) {
        if (image == null) {
            return;
        }
        // In single-select mode the tap replaces any earlier choice and leaves at once, so the
        // limit and the toggling below do not apply.
        if (!multiSelect) {
            resultList.clear();
            resultList.add(image.path);
            openEditor();
            return;
        }
        // Removing is always allowed; the limit only blocks adding. With maxCount 9 and 9 chosen,
        // tapping a new image only shows the toast, while tapping a chosen one drops it and leaves
        // 8.
        if (resultList.contains(image.path)) {
            resultList.remove(image.path);
        } else if (resultList.size() >= maxCount) {
            Toast.makeText(this, String.format(Locale.getDefault(), "最多选择%d张图片", maxCount), Toast.LENGTH_SHORT).show();
            return;
        } else {
            resultList.add(image.path);
        }
        // Reached only after the list really changed, so the grid's marks and numbers stay in step
        // with resultList.
        imageAdapter.toggleSelection(image);
        updateCommit();
    }

    private void updateCommit() {
        // Shows the done label with count over limit, e.g. "(3/9)" after three picks.
        commitButton.setText(getString(R.string.mis_action_done) + "(" + resultList.size() + "/" + maxCount + ")");
        commitButton.setEnabled(!resultList.isEmpty());
    }

    private void openEditor() {
        Intent intent = new Intent(this, PicturePlayActivity.class);
        // A copy, so later changes to resultList cannot reach the editor's intent.
        intent.putStringArrayListExtra("select_result", new ArrayList<>(resultList));
        startActivity(intent);
        // The selector closes, so going back from the editor does not return here.
        finish();
    }

    /** Scans storage for images off the main thread, then fills the grid and the folder list. */
    private void loadImages() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Image> images = new ArrayList<>();
                scan(Environment.getExternalStorageDirectory(), images);
                // Newest first: b comes before a when b.time is larger, so times 200 and 100 put
                // 200 first.
                Collections.sort(images, new Comparator<Image>() {
                    @Override
                    public int compare(Image a, Image b) {
                        return Long.compare(b.time, a.time);
                    }
                });
                // LinkedHashMap keeps folders in first-seen order. Because the images are already
                // newest first, folders come out ordered by their newest image, which also becomes
                // the cover.
                final Map<String, Folder> folders = new LinkedHashMap<>();
                for (Image image : images) {
                    File dir = new File(image.path).getParentFile();
                    Folder folder = folders.get(dir.getPath());
                    if (folder == null) {
                        folder = new Folder();
                        folder.name = dir.getName();
                        folder.path = dir.getPath();
                        folder.cover = image;
                        folder.images = new ArrayList<>();
                        folders.put(folder.path, folder);
                    }
                    folder.images.add(image);
                }
                // allImages and the adapters are touched only on the UI thread, and the adapters
                // get copies of the worker's lists.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        allImages.addAll(images);
                        imageAdapter.setImages(new ArrayList<>(images));
                        folderAdapter.setFolders(new ArrayList<>(folders.values()));
                    }
                });
            }
        }).start();
    }

    /**
     * Walks the tree depth-first. listFiles gives null for a folder that cannot be read, and that
     * folder is simply skipped.
     */
    private static void scan(File dir, List<Image> images) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            // Hidden entries, files and folders alike, are skipped, so dot-folders are never
            // entered.
            if (name.startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                scan(file, images);
                continue;
            }
            // Locale.US keeps lower-casing independent of the device language, so ".JPG" matches
            // ".jpg" everywhere.
            String lowerName = name.toLowerCase(Locale.US);
            for (String extension : IMAGE_EXTENSIONS) {
                // Empty files are left out; the break adds a file only once even if more than one
                // extension could match.
                if (lowerName.endsWith(extension) && file.length() > 0) {
                    images.add(new Image(file.getPath(), name, file.lastModified()));
                    break;
                }
            }
        }
    }
}
