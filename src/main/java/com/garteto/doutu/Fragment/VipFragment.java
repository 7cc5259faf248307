/*
 * Shows a list of recommended images in the RecyclerView inherited from CommonFragment, where a
 * tap downloads an image and opens the share popup. setAdapter connects NormalMaterialAdapter to
 * the shared mVipMaterials list and adds a scroll listener. refreshData fetches image models from
 * a fixed URL, refills that list and sets the click handlers. Reaching the bottom calls
 * refresh(1), and a failed fetch falls back to the parent's load.
 */
package com.garteto.doutu.Fragment;

import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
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

public class VipFragment extends CommonFragment {

    public static VipFragment newInstance() {
        VipFragment fragment = new VipFragment();
        return fragment;
    }

    /**
     * Only adds an analytics event; the view itself comes from CommonFragment.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //诸葛统计
        ZhugeSDK.getInstance().track(getActivity(),"斗图-推荐界面-onCreateView");

        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    protected void setAdapter() {
        super.setAdapter();
        mVipAdapter = new NormalMaterialAdapter(getActivity(), mVipMaterials);
        common_recycler_view.setAdapter(mVipAdapter);
        common_recycler_view.addOnScrollListener(onScrollListener);
    }


    @Override
    public void refreshData() {
        super.refreshData();
        Log.i("******", "VIP refresh data ");
            requestImageUrlAndLoad("https://raw.githubusercontent.com/example-user/mall/master/doutu/vip/vip", new DataLoadListener() {
                @Override
                public void onComplete(final List<ImageModel> models) {
                    // The list is cleared and refilled in place rather than replaced, because the
                    // adapter was built over this same mVipMaterials object in setAdapter.
                    mVipMaterials.clear();
                    for (int i = 0; i < models.size(); i++) {
                        mVipMaterials.add(models.get(i));
                    }
                    mVipAdapter.notifyDataSetChanged();
                    // The listener is set again on every successful load; it reads models, the
                    // list from this load, which holds the same items in the same order as
                    // mVipMaterials.
                    mVipAdapter.setListener(new NormalMaterialAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // Downloads the tapped image with a .png suffix; on success, the saved
                            // path goes to showSharePopupWindow.
                            sdFileHelper.downloadImage(models.get(position).getImage_url(), ".png", new SDFileHelper.SDFileHelperListener() {
                                @Override
                                public void onSaveSuccessful(String url, String savePath, boolean isShared) {
                                    showSharePopupWindow(savePath, 0);
                                }

                                @Override
                                public void onSaveFailed(String url, boolean isShared, Exception e) {

                                    // On failure, the network state picks the message: no
                                    // connection gives the networkno text, otherwise the generic
                                    // wrong text; the same text is appended to the analytics event
                                    // name.
                                    if (!NetworkUtil.isAvailable(getActivity())){
                                        ZhugeSDK.getInstance().track(getActivity(),"斗图-推荐界面-"+getString(R.string.networkno));
                                        showToast(getString(R.string.networkno),56);
                                    }else {
                                        showToast(getString(R.string.wrong),56);
                                        ZhugeSDK.getInstance().track(getActivity(),"斗图-推荐界面-"+getString(R.string.wrong));
                                    }

                                }
                            });
                        }

                        /**
                         * 长按，提示会员可无限制分享
                         */
                        @Override
                        public void onItemLongClick(int position) {
                            showToast("会员可以无限制分享哟", 0);
                        }
                    });
                }

                @Override
                public void onError() {
                    Log.i("******", "reload");
                    // VipFragment.super is needed inside this anonymous class to reach
                    // CommonFragment's load for the enclosing fragment.
                    VipFragment.super.load();
                }
            });
        }



    /**
     * Loads more items at the bottom of the list and resets the layout when the user scrolls back
     * up.
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // canScrollVertically(1) is false only when the list cannot move further down. The
            // 40dp bottom padding is converted to pixels, for example 80px at density 2.0.
            // refresh(1) runs on each scroll-state change that ends at the bottom, so one gesture
            // can trigger it more than once.
            if (!recyclerView.canScrollVertically(1)) {
                //滑到底部，加载数据
                recyclerView.setPadding(0, 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                        getResources().getDisplayMetrics()));
                refresh(1);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // A negative dy means an upward scroll, so the first child of va_layout is shown again
            // and the bottom padding is removed.
            if (dy < 0) {
                va_layout.setDisplayedChild(0);
                recyclerView.setPadding(0, 0, 0, 0);
            }
        }
    };
    /**
     * myLooper is null on a thread without a Looper, so that case returns false, as does every
     * thread other than the main one.
     */
    public boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
