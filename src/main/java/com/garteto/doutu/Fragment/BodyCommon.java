/*
 * Shows one category of body or face materials as a three-column image grid, and opens the maker
 * screen with the tapped image. On view creation it builds the category URL from its arguments. On
 * a pool thread it then shows any cached answer first, and fetches the list over the network when
 * isLastNews reports the cache stale or there is no cache. Both routes parse the JSON into
 * pathList and send message 11 to mHandler, which rebuilds the adapter on the handler's thread;
 * message 12 reports no network or a failed request. A fetched answer is saved as the new cache
 * together with its update time.
 */
package com.garteto.doutu.Fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.google.gson.Gson;
import com.garteto.doutu.Activitys.GeneratorContextActivity;
import com.garteto.doutu.Adapter.NormalMaterialAdapter;
import com.garteto.doutu.Base.CusGridManager;
import com.garteto.doutu.Base.CusRelatieLayout;
import com.garteto.doutu.Base.Material;
import com.garteto.doutu.EasyUtils.LocalCacheUtils;
import com.garteto.doutu.EasyUtils.ThreadManager;
import com.garteto.doutu.Models.ImageModel;
import com.garteto.doutu.R;
import com.garteto.doutu.utils.NetworkUtil;
import com.garteto.doutu.Utils.SDFileHelper;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BodyCommon extends BaseFragment {
    RecyclerView common_recycler_view;
    ProgressBar mProgressBar;
    private View mView;
    private NormalMaterialAdapter commonAdapter;
    /**
     * Written by the pool thread or the OkHttp callback thread and read by bindData on the
     * handler's thread; each answer replaces the whole array instead of changing it in place.
     */
    private String[] pathList;
    private String cate2;
    /**
     * 0 puts the body category into the URL; any other value puts face.
     */
    private int facebody;
    public ThreadManager.ThreadPool mThreadPool;
    private boolean isLoading = false;
    /**
     * Set once a cached answer has been parsed; while it is true, message 12 leaves the cached
     * grid showing instead of the error layout.
     */
    private boolean isShowCache = false;
    private String mUrl;
    SDFileHelper sdFileHelper;
    /**
     * Rebuilt from scratch by each parse, cached or fetched; the grid itself is built from
     * pathList.
     */
    private ArrayList<Material.Meterials> meterialsArrayList;
    /**
     * Set by requestData before the request, and cleared at the end of onResponse, in onFailure
     * or by message 15. While it is set, requestData starts nothing.
     */
    private volatile boolean isConnectState = false;//防止多次请求

    ViewAnimator va_layout;

    TextView tv_no_net;
    CusRelatieLayout noscroll_layout;


    /**
     * cate2 becomes the cate2 query value. facebody 0 selects body materials and any other value
     * selects face. The keys must match those read in initValidata.
     */
    public static BodyCommon newInstance(String cate2, int facebody) {
        Bundle args = new Bundle();
        args.putSerializable("cate2", cate2);//名字
        args.putSerializable("facebody", facebody);//身体还是脸
        BodyCommon fragment = new BodyCommon();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_common_layout, container, false);

        // initView must run before initValidata: initValidata starts the cache read, whose message
        // 11 binds common_recycler_view and whose message 12 touches noscroll_layout.
        initView();

        initValidata();

        initListener();


        return mView;
    }


    @Override
    public void initView() {//mView必须初始化
        // ==加载圈
        mProgressBar = (ProgressBar) mView.findViewById(R.id.common_pb_load);

        // ==没有网络
        tv_no_net = (TextView) mView.findViewById(R.id.tv_no_net);

        va_layout = (ViewAnimator) mView.findViewById(R.id.va_layout);

        common_recycler_view = (RecyclerView) mView.findViewById(R.id.common_recycler_view);//表情包
        // ==添加错误重新加载页面
        noscroll_layout = (CusRelatieLayout) mView.findViewById(R.id.noscroll_layout);
        noscroll_layout.setVisibility(View.GONE);

        // Three cells per row, scrolling vertically, not reversed.
        common_recycler_view.setLayoutManager(new CusGridManager(getActivity(), 3, OrientationHelper.VERTICAL, false));//每行3个
        common_recycler_view.setHasFixedSize(true);
        common_recycler_view.setBackgroundColor(getActivity().getResources().getColor(R.color.contentBgColor));

        common_recycler_view.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // 10 px on every side of each cell, so neighbouring cells sit 20 px apart and the
                // outer cells sit 10 px from the edges.
                outRect.bottom = 10;
                outRect.top = 10;
                outRect.left = 10;
                outRect.right = 10;
            }
        });

    }

    @Override
    public void initValidata() {
        // Without arguments cate2 stays null and facebody stays 0, so the URL asks for the body
        // category with cate2=null.
        if (getArguments() != null) {
            cate2 = getArguments().getString("cate2");
            facebody = getArguments().getInt("facebody");
        }

        // The pool must be set before getNewsFromCache, which runs its work on it.
        mThreadPool = ThreadManager.getThreadPool();

        if (facebody == 0) {// 0身体，否则脸部
            // With doutu.makerUrl unset and cate2 "A", this is the default base followed by
            // /maker/material?cate1=身体&cate2=A.
            mUrl = System.getProperty("doutu.makerUrl", "https://www.doutula.com") + "/maker/material?cate1=身体&cate2=" + cate2;
        } else {
            mUrl = System.getProperty("doutu.makerUrl", "https://www.doutula.com") + "/maker/material?cate1=脸部&cate2=" + cate2;

        }


        //有缓存，没得到后台的更新数据之前不显示没有网络，等得到后台的更新数据之后在根据的不到cate2的更新时间来显示有无网络
        getNewsFromCache();

    }

    @Override
    public void initListener() {   }

    @Override
    public void bindData() {


        // Runs on the handler's thread after a parse has set pathList; each call makes a new
        // adapter, so a fetched answer fully replaces a cached grid.
        final ArrayList<ImageModel> mFaceMaterials = new ArrayList<>();
        // Clicks index the array this grid is built from, not one a later answer puts in its place.
        final String[] pathList = this.pathList;
        for (int i = 0; i < pathList.length; i++) {
            ImageModel model = new ImageModel();
            model.setImage_url("https:" + pathList[i]);
            Log.i("bodyface", model.getImage_url());
            mFaceMaterials.add(model);
        }
        commonAdapter = new NormalMaterialAdapter(getActivity(), mFaceMaterials);
        common_recycler_view.setAdapter(commonAdapter);

        commonAdapter.setListener(new NormalMaterialAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The maker screen opens only after setImage reports success through this
                // listener, and it receives the url handed to that callback.
                sdFileHelper.setImage(pathList[position], false, new SDFileHelper.SDFileHelperListener() {
                    @Override
                    public void onSaveSuccessful(String url, String savePath, boolean isShared) {
                        ZhugeSDK.getInstance().track(getActivity(), "斗图-制作面-跳入制作界面");
                        Intent intent = new Intent(getActivity(), GeneratorContextActivity.class);
                        // The whole list travels, not just the tapped item; it goes as a
                        // Serializable ArrayList, so its elements must serialize as well.
                        intent.putExtra("FaceMaterials", mFaceMaterials);//所有数据
                        intent.putExtra("SelectorMaterialPath", url);
                        startActivity(intent);
                    }

                    @Override
                    public void onSaveFailed(String url, boolean isShared, Exception exception) {
                        // With no connection the toast asks the user to check the network;
                        // otherwise it shows a generic error.
                        if (!NetworkUtil.isAvailable(getActivity()))
                            Toast.makeText(getActivity(), "当前网络不可用, 请检查您的网络环境!", Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(getActivity(), "出问题了哦", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onItemLongClick(int position) {
                // A long press only shows a toast; nothing is shared.
                Toast.makeText(getActivity(), "会员可以无限制分享哟", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 先看缓存数据
     */
    private void getNewsFromCache() {
        // Created here, before any grid exists, because the click handler set in bindData uses it.
        sdFileHelper = new SDFileHelper(getActivity());
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the pool thread; the cache key is the full request URL, so each cate1
                // and cate2 pair has its own entry.
                String cache = LocalCacheUtils.getLocalCache(mUrl);
                if (!TextUtils.isEmpty(cache)) {
                    String res = cache;
                    Gson gson = new Gson();
                    Material material = gson.fromJson(res, Material.class);

                    final ArrayList<String> imgPathList = new ArrayList<>();
                    meterialsArrayList = new ArrayList<>();
                    // If categories or materials is missing, the list stays empty and an empty
                    // grid is still bound.
                    if (material.getCategories() != null && material.getMaterials() != null) {
                        Collections.addAll(meterialsArrayList, material.getMaterials());
                        for (int i = 0; i < meterialsArrayList.size(); i++) {
                            Material.Meterials cate = meterialsArrayList.get(i);
                            imgPathList.add(cate.getPath());
                        }
                    }

                    pathList = imgPathList.toArray(new String[imgPathList.size()]);

                    if (pathList != null) {
                        isShowCache = true;
                        Message message = mHandler.obtainMessage();
                        message.what = 11;
                        mHandler.sendMessage(message);// 初始化
                    } else {
                        isShowCache = false;
                    }


                }

                // Runs whether or not a cache was shown, so a stale cache is displayed first and
                // then refreshed; cate2 is the same key that saveUpdateTime records after a fetch.
                if (!isLastNews(cate2) || TextUtils.isEmpty(cache)) {//不是最新数据或没有缓存时去下载

                    boolean networkConnected = NetworkUtil.isNetworkConnected(getActivity());
                    // With no connection, message 12 shows the error layout only when no cache was
                    // shown.
                    if (!networkConnected) {
                        Message message = mHandler.obtainMessage();
                        message.what = 12;
                        message.obj = "没有网络";
                        mHandler.sendMessage(message);
                    } else {
                        requestData();// 加载网络数据
                    }

                }

            }
        });
    }

    /**
     * 异步请求数据
     */
    private synchronized void requestData() {
        // synchronized makes the check and the set of the flag one step, so two threads calling at
        // once cannot both start a fetch.
        if (!isConnectState) {
            // ==防止多线程同时访问 如单个item界面快速切换
            isConnectState = true;

            mThreadPool.execute(new Runnable() {
                @Override
                public void run() {

                    try {
                        // A new client is made for each request; enqueue runs the call on OkHttp's
                        // own threads, so this pool task ends as soon as the call is queued.
                        OkHttpClient mHttpClient = new OkHttpClient();
                        Request request = new Request.Builder().get().url(mUrl).build();
                        final Call call = mHttpClient.newCall(request);

                        call.enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                Message message = mHandler.obtainMessage();
                                message.what = 12;
                                message.obj = "请求失败";
                                mHandler.sendMessage(message);
                                isConnectState = false;
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {

                                // The body is read before the status is checked, so error pages
                                // are read as well; string() consumes the body.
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
                                    // This is the callback's own onFailure, so it sends message 12
                                    // and clears isConnectState just as a network failure does.
                                    onFailure(call, new IOException("bad answer " + response.code()));
                                    return;
                                }

                                final ArrayList<String> imgPathList = new ArrayList<>();
                                meterialsArrayList = new ArrayList<>();
                                if (material.getCategories() != null && material.getMaterials() != null) {
                                    Collections.addAll(meterialsArrayList, material.getMaterials());
                                    for (int i = 0; i < meterialsArrayList.size(); i++) {
                                        Material.Meterials cate = meterialsArrayList.get(i);
                                        imgPathList.add(cate.getPath());
                                    }
                                }

                                pathList = imgPathList.toArray(new String[imgPathList.size()]);

                                if (pathList != null) {
                                    try {
                                        Message message = mHandler.obtainMessage();
                                        message.what = 11;
                                        // Message 11 is queued before saveUpdateTime and saveCache
                                        // run, so if either throws, the exception is only printed
                                        // and the new grid still appears.
                                        mHandler.sendMessage(message);// 初始化
                                        saveUpdateTime(cate2, System.currentTimeMillis());// 设置更新时间
                                        saveCache(mUrl, res);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Also reached when saving fails, because that exception is caught
                                // above.
                                isConnectState = false;
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

        }
    }

    /**
     * 显示新闻界面
     */
    private void showNewsPage() {
        // Hides the spinner and the error layout; bindData has already rebound the grid by this
        // point.
        mProgressBar.setVisibility(View.GONE);
        noscroll_layout.setVisibility(View.GONE);
    }


    /**
     * 访问网络出现错误界面
     */
    private void showErroPage() {
        noscroll_layout.setVisibility(View.VISIBLE);
    }

    /**
     * 使用handler更新页面
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 11://初始化:
                    bindData(); // 加载数据
                    showNewsPage();// 显示新闻界面
                    break;
                case 12://访问网络出现错误,
                    if (!isShowCache) {// 当没有缓存的前提下, 才显示错误界面
                        showErroPage();//网络错误的界面
                    }
                    break;
                // Clears the request guard so the next requestData can start a fetch, then falls
                // through to default, which does nothing more.
                case 15:
                    isConnectState = false;
                default:
                    break;
            }

            // Returning false lets the Handler also run its own handleMessage, which does nothing
            // by default.
            return false;
        }
    });
}
