/*
 * Shows a grid of animated images whose list comes from a fixed URL through the base class's
 * requestImageUrlAndLoad. Tapping an item downloads it as a .gif file and opens the share popup
 * for the saved file. On a load error the fragment falls back to the base class's load().
 */
package com.garteto.doutu.Fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garteto.doutu.Adapter.NormalMaterialAdapter;
import com.garteto.doutu.Models.ImageModel;
import com.garteto.doutu.R;
import com.garteto.doutu.utils.NetworkUtil;
import com.garteto.doutu.Utils.SDFileHelper;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.List;

public class GifFragment extends CommonFragment {

    /**
     * Factory that takes no arguments.
     */
    public static GifFragment newInstance() {
        GifFragment fragment = new GifFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Records an analytics event before the base class builds the view.
        ZhugeSDK.getInstance().track(getActivity(), "斗图-动图界面-onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void setAdapter() {
        super.setAdapter();
        // Bound to the mGifMaterials instance, which refreshData clears and refills in place.
        mGifAdapter = new NormalMaterialAdapter(getActivity(), mGifMaterials);
        common_recycler_view.setAdapter(mGifAdapter);
    }

    @NonNull
    @Override
    public void refreshData() {
        super.refreshData();
        Log.i("******", "GIF refresh data ");
        // The base helper fetches this list and reports back through the listener, with onComplete
        // or onError.
        requestImageUrlAndLoad("https://raw.githubusercontent.com/exampleowner/mall/master/doutu/normal/gif", new DataLoadListener() {
            @Override
            public void onComplete(final List<ImageModel> models) {
                // Clearing and then copying keeps the list instance the adapter holds, so
                // notifyDataSetChanged shows the new items.
                mGifMaterials.clear();
                for (int i = 0; i < models.size(); i++) {
                    mGifMaterials.add(models.get(i));
                }
                mGifAdapter.notifyDataSetChanged();
                mGifAdapter.setListener(new NormalMaterialAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Clicks index the models from this load, which hold the same items in the
                        // same order as mGifMaterials. On success the saved file's path goes to
                        // the share popup.
                        sdFileHelper.downloadImage(models.get(position).getImage_url(), ".gif", new SDFileHelper.SDFileHelperListener() {
                            @Override
                            public void onSaveSuccessful(String url, String savePath, boolean isShared) {
                                showSharePopupWindow(savePath, 1);
                            }

                            @Override
                            public void onSaveFailed(String url, boolean isShared, Exception e) {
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
                        showToast("会员可以无限制分享哟", 0);
                    }
                });
            }

            @Override
            public void onError() {
                Log.i("******", "reload");
                // On error, this calls the base class's load() directly.
                GifFragment.super.load();
            }
        });
    }
}
