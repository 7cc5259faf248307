/*
 * Lists the files in the GifMaker folder on external storage, newest first, in the grid from
 * BaseStickerFragment. onCreateView computes the column width before the base class inflates the
 * view and calls initContent, where the adapter is built with that width over the static
 * displayedImages list. The list is rebuilt from disk on every onStart, and tapping an item opens
 * the base share popup for that file's path.
 */
package com.garteto.doutu.sticker;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.garteto.doutu.Models.ImageModel;
import com.garteto.doutu.adapter.ImageAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GifListFragment extends BaseStickerFragment {

    private List<File> gifFiles = new ArrayList<>();
    private List<String> gifPaths = new ArrayList<>();
    int columnWidth;

    public static GifListFragment newInstance(){
        GifListFragment fragment = new GifListFragment();
        return fragment;
    }


    /**
     * Clears and refills displayedImages, which is static and shared with other subclasses, then
     * refreshes the adapter. A missing folder leaves the grid empty.
     */
    private void loadGifFiles(){
        displayedImages.clear();
        gifFiles.clear();
        gifPaths.clear();
        File dir = new File(Environment.getExternalStorageDirectory().getPath()+"/GifMaker");

        getActivity().getExternalFilesDir("GifMaker");

        if (dir!=null && dir.exists()){
            File[] files = dir.listFiles();
            // null when the folder cannot be listed, e.g. without storage permission: nothing to show
            if (files == null) {
                files = new File[0];
            }
            // Arrays.asList is backed by files, so sorting the list also reorders the array that
            // the loop below walks. For example, modification times 100, 300, 200 come out as 300,
            // 200, 100.
            List<File> filelist = Arrays.asList(files);
            // 按修改时间倒序
            Collections.sort(filelist, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    return Long.compare(o2.lastModified(), o1.lastModified());
                }
            });
            for (File f :files){
                gifFiles.add(f);
                gifPaths.add(f.getPath());
            }
        }


        // Each model uses the file path as both image URL and path, so the share popup loads and
        // shares the local file.
        for (String s : gifPaths){
            ImageModel model = new ImageModel();
            model.setDesc("GIF");
            model.setOut_id("");
            model.setImage_url(s);
            model.setPath(s);
            Log.d("tag",s);
            displayedImages.add(model);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initContent() {
        super.initContent();
        // columnWidth must already be set here. onCreateView computes it before calling super, and
        // super reaches this method through bindViews.
        adapter = new ImageAdapter(getActivity(),displayedImages,columnWidth);
        recyclerView.setAdapter(adapter);
        progressBar.setVisibility(View.GONE);
        adapter.setItemListener(new ImageAdapter.ImageItemListener() {
            @Override
            public void onItemClick(int position) {
                // Empty or null URLs are ignored; type 1 makes openSharePopup log the dt-007
                // event.
                String imageUrl = displayedImages.get(position).getImage_url();
                if(imageUrl==null||imageUrl.equals("")){
                    return ;
                }else {
                    openSharePopup(imageUrl,1,position);
                }
            }
            @Override
            public void onItemLongClick(int position) {

            }
        });
    }

    @Override
    public void initLoader() {
        super.initLoader();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        com.h.a.b.a_2.a().a(getActivity(),"斗图-动图界面-onCreateView");
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // For example, a 1080px wide display with spacing 15 and 3 columns gives (1080 − 15 × 4) /
        // 3 = 340px per column.
        int width = wm.getDefaultDisplay().getWidth();
        columnWidth = (width - spacing * (spanCount + 1)) / spanCount;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so files added while the fragment was stopped appear when it comes
        // back.
        loadGifFiles();
    }
}
