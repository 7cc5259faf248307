/*
 * Fetches a list of body or face materials from a web endpoint for one sub-category, turns each
 * returned path into an image model for the grid, and when an item is tapped saves that material
 * and opens the generator screen. setCate2 and setBodyface must be called before refreshData,
 * because refreshData builds the request URL from them. The response arrives on an OkHttp worker
 * thread, which parses the JSON and stores the paths in pathList. It then posts to the main
 * thread, which rebuilds mFaceMaterials from pathList and attaches a click listener that uses the
 * same array. isLoading stays true from the start of refreshData until a main-thread success or
 * failure handler runs.
 */
package com.garteto.doutu.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.garteto.doutu.Activitys.GeneratorContextActivity;
import com.garteto.doutu.Adapter.NormalMaterialAdapter;
import com.garteto.doutu.Base.Material;
import com.garteto.doutu.Models.ImageModel;
import com.garteto.doutu.R;
import com.garteto.doutu.utils.NetworkUtil;
import com.garteto.doutu.Utils.SDFileHelper;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FaceCommon extends CommonFragment {

    /**
     * Sub-category value, concatenated as given into the cate2 query parameter.
     */
    private String cate2;
    /**
     * A value of 0 selects the body category; any other value selects the face category.
     */
    private int bodyface;
    /**
     * Collects the materials on the worker thread; the main-thread success handler clears it once
     * the paths have been copied into pathList.
     */
    private ArrayList<Material.Meterials> meterialsArrayList = new ArrayList<>();
    /**
     * Paths from the latest parsed response, in the same order as the models added to
     * mFaceMaterials, so an adapter position indexes both.
     */
    private String[] pathList;
    /**
     * Set at the start of refreshData and cleared by whichever main-thread handler runs; read by
     * callers through isLoading().
     */
    private boolean isLoading;

    public boolean isLoading() {
        return isLoading;
    }

    public void setCate2(String cate2) {
        this.cate2 = cate2;
    }

    public void setBodyface(int bodyface) {
        this.bodyface = bodyface;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void setAdapter() {
        super.setAdapter();
        // The adapter keeps this list instance, so later loads must clear and refill
        // mFaceMaterials rather than replace it, or notifyDataSetChanged would show nothing new.
        mFaceAdapter = new NormalMaterialAdapter(getActivity(), mFaceMaterials);
        common_recycler_view.setAdapter(mFaceAdapter);
    }

    @NonNull
    @Override
    public void refreshData() {
        super.refreshData();
        isLoading = true;
        // Nested scrolling is switched off and the overlay is shown while the request runs; both
        // the failure and the success handler undo these two steps.
        common_recycler_view.setNestedScrollingEnabled(false);
        noscroll_layout.setVisibility(View.VISIBLE);

        String urlPath;
        // For example, bodyface 0 with cate2 "X" requests cate1=身体&cate2=X, and bodyface 1
        // requests cate1=脸部&cate2=X.
        if (bodyface == 0) {
            urlPath = "https://www.doutula.com/maker/material?cate1=身体" + "&cate2=" + cate2;
        } else {
            urlPath = "https://www.doutula.com/maker/material?cate1=脸部" + "&cate2=" + cate2;
        }

        Log.i("******requestPath", urlPath);

        try {
            final OkHttpClient client = new OkHttpClient();
            final Request request = new Request.Builder()
                    .get()
                    .url(urlPath)
                    .build();
            // enqueue returns at once, so refreshData finishes before either callback runs.
            final Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // OkHttp calls back on a worker thread; UI updates go to the main thread
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded()) return;// 已离开界面
                            Toast.makeText(getContext(), "get failed", Toast.LENGTH_SHORT).show();
                            isLoading = false;
                            common_recycler_view.setNestedScrollingEnabled(true);
                            noscroll_layout.setVisibility(View.GONE);
                        }
                    });

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The whole body is read into a string before the status is checked.
                    String res = response.body().string();

                    Gson gson = new Gson();
                    Material material = null;
                    try {
                        if (response.isSuccessful()) material = gson.fromJson(res, Material.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // An error status, an empty or a non-JSON body counts as a failed request.
                    if (material == null) {
                        // Reusing the failure path gives the user the same toast and resets the
                        // loading UI; the return keeps the null material from being read below.
                        onFailure(call, new IOException("bad answer " + response.code()));
                        return;
                    }
                    ArrayList<String> imgPathList = new ArrayList<>();
                    // If either categories or materials is null, imgPathList stays empty, and the
                    // grid is then cleared and left with no items.
                    if (material.getCategories() != null && material.getMaterials() != null) {
                        // The loop below walks the whole accumulator, which the main-thread step
                        // empties after every successful load.
                        Collections.addAll(meterialsArrayList, material.getMaterials());
                        for (int i = 0; i < meterialsArrayList.size(); i++) {
                            Material.Meterials cate = meterialsArrayList.get(i);
                            imgPathList.add(cate.getPath());
                        }
                    }
                    // The array is filled before the post, so the main-thread code only reads it;
                    // for example, 3 materials give an array of length 3.
                    pathList = imgPathList.toArray(new String[imgPathList.size()]);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded()) return;// 已离开界面
                            isLoading = false;
                            common_recycler_view.setNestedScrollingEnabled(true);
                            noscroll_layout.setVisibility(View.GONE);

                            // Emptied here so that the next refresh does not repeat these
                            // materials.
                            meterialsArrayList.clear();
                            mFaceMaterials.clear();
                            mProgressBar.setVisibility(View.GONE);
                            Log.i("bodyface", "" + pathList.length);
                            for (int i = 0; i < pathList.length; i++) {
                                ImageModel model = new ImageModel();
                                // Each path is prefixed with the https: scheme, so a path
                                // beginning with // becomes an absolute HTTPS URL.
                                model.setImage_url("https:" + pathList[i]);
                                Log.i("bodyface", cate2 + "-----" + bodyface);
                                Log.i("bodyface", model.getImage_url());
                                mFaceMaterials.add(model);
                            }
                            mFaceAdapter.notifyDataSetChanged();
                            // The local copy holds onto this load's array, so clicks keep indexing
                            // the array that these models came from even if a later response
                            // replaces the field.
                            final String[] pathList = FaceCommon.this.pathList;
                            mFaceAdapter.setListener(new NormalMaterialAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    // The raw path is passed here without the https: prefix that
                                    // the models received.
                                    sdFileHelper.setImage(pathList[position], false, new SDFileHelper.SDFileHelperListener() {
                                        @Override
                                        public void onSaveSuccessful(String url, String savePath, boolean isShared) {

                                            // Opens the generator with all three material lists
                                            // and the saved material's url as
                                            // SelectorMaterialPath.
                                            Intent intent = new Intent(getActivity(), GeneratorContextActivity.class);
                                            intent.putExtra("BodyMaterials", (Serializable) mBodyMaterials);
                                            intent.putExtra("FaceMaterials", (Serializable) mFaceMaterials);
                                            intent.putExtra("VipMaterials", (Serializable) mVipMaterials);
                                            intent.putExtra("SelectorMaterialPath", url);
                                            startActivity(intent);
                                        }

                                        @Override
                                        public void onSaveFailed(String url, boolean isShared, Exception e) {
                                            // The failure message depends on whether the network
                                            // is reachable at the moment of failure.
                                            if (!NetworkUtil.isAvailable(getActivity())) {
                                                showToast(getString(R.string.networkno), 56);
                                            } else {
                                                showToast(getString(R.string.wrong), 56);
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onItemLongClick(int position) {
                                    // A long press only shows a toast.
                                    showToast("会员可以无限制分享哟",0);
                                }
                            });
                        }
                    });
                }
            });


        } catch (Exception e) {
            // This catch covers only building and enqueueing the request; exceptions inside the
            // callbacks happen later on other threads and are not caught here.
            e.printStackTrace();
        }


    }

}
