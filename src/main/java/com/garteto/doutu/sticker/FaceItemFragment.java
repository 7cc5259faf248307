/*
 * Shows one face set in a three-column grid. onCreateView lists the set's files into faces and
 * builds the adapter over that list, and a tap sends the whole list plus the tapped file's path to
 * GeneratorContextActivity. The category and set name travel in the arguments set by newInstance,
 * which the framework keeps when it recreates the fragment.
 */
package com.garteto.doutu.sticker;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garteto.doutu.Activitys.GeneratorContextActivity;
import com.garteto.doutu.Base.Constant;
import com.garteto.doutu.Models.ImageModel;
import com.garteto.doutu.adapter.PathImageAdapter;
import com.garteto.doutu.utils.ExtractUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * One face set: a grid of the image files under extracted/<faceCategory>/<name>. Tapping a face
 * opens the generator with it.
 */
public class FaceItemFragment extends Fragment {

    /**
     * Shared by the adapter and the click handler; adapter positions index into this list.
     */
    private ArrayList<ImageModel> faces = new ArrayList<>();

    public static FaceItemFragment newInstance(String faceCategory, String name) {
        Bundle args = new Bundle();
        args.putString("faceCategory", faceCategory);
        args.putString("name", name);
        FaceItemFragment fragment = new FaceItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // Must run before the adapter is built, since the adapter gets this same list.
        loadFaces();
        PathImageAdapter adapter = new PathImageAdapter(getContext(), faces);
        adapter.setItemListener(new PathImageAdapter.PathImageItemListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), GeneratorContextActivity.class);
                intent.putExtra(Constant.kFaceMaterials, faces);
                intent.putExtra(Constant.kSelectorMaterialPath, faces.get(position).getPath());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(int position) {
            }
        });
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    /**
     * The set's files, by name. The folders are already extracted: FaceTabFragment lists them.
     */
    private void loadFaces() {
        // Cleared first because onCreateView, and so this method, can run again on the same
        // fragment.
        faces.clear();
        String root = ExtractUtils.getExtractedPath(getContext(), "extracted" + File.separator + getArguments().getString("faceCategory"));
        // A missing root or set folder leaves the list empty, which shows an empty grid.
        File[] files = root == null ? null : new File(root, getArguments().getString("name")).listFiles();
        if (files == null) {
            return;
        }
        // Sorted by path text, so "10.png" comes before "2.png".
        Arrays.sort(files);
        for (File file : files) {
            ImageModel model = new ImageModel();
            model.setPath(file.getPath());
            // The file path serves as both the path and the image URL.
            model.setImage_url(file.getPath());
            faces.add(model);
        }
    }
}
