/*
 * Abstract base fragment for image grids: it fetches a JSON image list over HTTP on a shared
 * thread pool and returns the parsed ImageModel list on the main thread, plus share, save, toast
 * and membership-prompt helpers for subclasses. Loading runs once per created view and waits on
 * three flags set by the lifecycle and visibility callbacks: the view is built, the fragment is
 * visible, and no load has run yet. load checks the network, then calls refreshData, which
 * subclasses can override to start requests through requestImageUrlAndLoad with a
 * DataLoadListener. The material lists are static, so every instance shares them.
 */
package com.garteto.doutu.Fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.huawei.android.hms.agent.pay.activity.VipActivity;
import com.huawei.android.hms.agent.pay.vip.VipUtils;
import com.garteto.doutu.Adapter.NormalMaterialAdapter;
import com.garteto.doutu.Base.CusGridManager;
import com.garteto.doutu.Base.CusRelatieLayout;
import com.garteto.doutu.Models.ImageModel;
import com.garteto.doutu.R;
import com.garteto.doutu.utils.NetworkUtil;
import com.garteto.doutu.Utils.RequestImageThreadPool;
import com.garteto.doutu.Utils.SDFileHelper;
import com.garteto.doutu.Utils.ShareUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses supply adapters through setAdapter and data through refreshData; this class owns the
 * lazy-load gating, the HTTP fetch and the popups.
 */
@SuppressWarnings("FieldCanBeLocal")
public abstract class CommonFragment extends Fragment {

    /**
     * Static, so these lists are shared by every instance of every subclass and outlive a single
     * fragment's view.
     */
    protected static List<ImageModel> mFaceMaterials = new ArrayList<>();
    protected static List<ImageModel> mGifMaterials = new ArrayList<>();//动图

    protected NormalMaterialAdapter mFaceAdapter;
    protected NormalMaterialAdapter mGifAdapter;

    /////////////vip图部分///////////////
    static final int REQUEST_VIP = 100;
    protected static List<ImageModel> mBodyMaterials = new ArrayList<>();
    protected NormalMaterialAdapter mBodyAdapter;
    protected static List<ImageModel> mVipMaterials = new ArrayList<>();
    protected NormalMaterialAdapter mVipAdapter;

    ViewAnimator va_layout;
    CusRelatieLayout noscroll_layout;
    TextView tv_no_net;                 //无网络的布局
    RecyclerView common_recycler_view;

    AlertDialog dialog;                 //vip弹窗
    String sharePath;
    SDFileHelper sdFileHelper;

    /**
     * Reset to true in onCreateView, so a recreated view loads again once it is visible.
     */
    private boolean isFirstLoad = true;
    /**
     * Set in init and onActivityCreated, cleared in onDestroyView, so no load starts without views
     * to fill.
     */
    private boolean isPrepared;
    private boolean isFragmentVisible;

    ProgressBar mProgressBar;

    /**
     * Parallel to icon: index i of both arrays forms grid cell i, and setGridView's click switch
     * depends on this order.
     */
    private final String[] iconName = {"微信", "朋友圈", "微信收藏","QQ", "微博","保存"};
    private final int[] icon = {R.drawable.ic_weixin, R.drawable.ic_time_line , R.drawable.ic_wx_favorate,R.drawable.ic_qq, R.drawable.ic_weibo,R.mipmap.baocun_icon};
    private PopupWindow mPopupWindow;//分享弹窗
    View contentView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every fragment creation, so the stored is_vip flag is false after each onCreate,
        // whatever it held before.
        SharedPreferences pref = getActivity().getSharedPreferences("vip",getActivity().MODE_PRIVATE);
        pref.edit().putBoolean("is_vip",false).commit();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_layout, container, false);
        isFirstLoad=true;
        init(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    protected void init(View view) {

        mProgressBar = (ProgressBar) view.findViewById(R.id.common_pb_load);


        tv_no_net = (TextView) view.findViewById(R.id.tv_no_net);
        va_layout = (ViewAnimator) view.findViewById(R.id.va_layout);

        common_recycler_view = (RecyclerView) view.findViewById(R.id.common_recycler_view);

        //目前vip的部分暂时隐藏，需要时可用
        noscroll_layout = (CusRelatieLayout) view.findViewById(R.id.noscroll_layout);
        noscroll_layout.setVisibility(View.GONE);


        // Three-column vertical grid, set before setAdapter so the subclass adapter is attached to
        // a laid-out list.
        common_recycler_view.setLayoutManager(new CusGridManager(getActivity(), 3, CusGridManager.VERTICAL, false));

        // Hook for subclasses to attach their adapters; the base version does nothing.
        setAdapter();

        common_recycler_view.setHasFixedSize(true);
        common_recycler_view.setBackgroundColor(getActivity().getResources().getColor(R.color.contentBgColor));
        common_recycler_view.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // These offsets are raw pixels, not dp, so adjacent items end up 20px apart, 10px
                // from each side.
                outRect.bottom = 10;
                outRect.top = 10;
                outRect.left = 10;
                outRect.right = 10;
            }
        });

        // May be the first of two calls; whichever of init or onActivityCreated runs after
        // visibility is known actually starts the load.
        isPrepared = true;
        lazyLoad(); //进行加载数据
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the hint back after super stores it, then routes to onVisible or onInvisible,
        // which update isFragmentVisible.
        if (this.getUserVisibleHint()) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    /**
     * fragment创建时setUserVisibleHint()未必先被调用，初次的判断可能通不过，
     * 所以在onActivityCreated中再判断一次是否加载数据。
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        isPrepared = true;
        lazyLoad();
    }

    protected void onInvisible() {
        isFragmentVisible = false;
        Log.e("onInvisible", "---onInvisible");
    }

    protected void setAdapter() {
    }

    protected void onVisible() {
        Log.e("onInvisible", "---onVisible");
        isFragmentVisible = true;
        // A hint that arrives before onCreateView fails the isPrepared check here; the later call
        // from init or onActivityCreated catches up.
        lazyLoad();
    }

    /**
     * 布局已准备好且fragment可见时，首次加载数据
     */
    private void lazyLoad() {
        if (isPrepared && isFragmentVisible && isFirstLoad) {
            // Cleared before load runs, so a second visibility change or lifecycle call cannot
            // start a duplicate request.
            isFirstLoad = false;
            load();
        }
    }


    public void load() {

        // Without an attached activity nothing happens, and isFirstLoad is already false, so no
        // load runs until the view is recreated.
        if (this.getActivity()!=null) {//此处做一个判空处理
            if (!NetworkUtil.isAvailable(this.getActivity())) {
                if (tv_no_net != null) {
                    tv_no_net.setVisibility(View.VISIBLE);
                    tv_no_net.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Reload runs even while offline; the check that follows only decides
                            // whether to hide the notice or show a toast.
                            reload();
                            if (NetworkUtil.isAvailable(CommonFragment.this.getActivity())) {
                                tv_no_net.setVisibility(View.GONE);
                            } else {
                                showToast("网络未连接!", 56);
                            }
                        }
                    });
                }
            } else {
                refreshData();
            }
        }
    }

    protected void reload() {
        // The default retry just repeats refreshData; subclasses can override it to retry
        // differently.
        refreshData();
    }
    protected void refreshData(){
        // sdFileHelper is assigned only here, and the save option (case 5 in setGridView) calls
        // it, so overrides of refreshData need to call super.
        sdFileHelper = new SDFileHelper(getActivity());
    }

    /**
     * Callbacks arrive on the main thread; onComplete receives a non-empty list or an empty one
     * when the server's list is null, and onError covers every failure.
     */
    public interface DataLoadListener {
        void onComplete(List<ImageModel> temp);

        void onError();
    }

    protected final void requestImageUrlAndLoad(final String jsonUrl, final DataLoadListener loadListener) {
        requestImageUseThreadPool(jsonUrl, loadListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isPrepared = false;
    }

    @Override
    public void onDestroy() {
        RequestImageThreadPool.finish();
        super.onDestroy();
    }

    /**
     * The request, reading and JSON parsing run on a RequestImageThreadPool worker; every view and
     * listener call is posted back to the main looper.
     */
    void requestImageUseThreadPool(final String jsonUrl, final DataLoadListener loadListener) {
        RequestImageThreadPool.post(new Runnable() {
            @Override
            public void run() {
                URL url;
                try {
                    url = new URL(jsonUrl);
                    HttpURLConnection connect = (HttpURLConnection) url.openConnection();
                    connect.setRequestMethod("GET");
                    // Both timeouts are 5000 ms, so a dead server reaches onError after about 5 s
                    // for the connection and 5 s per stalled read.
                    connect.setConnectTimeout(5000);
                    connect.setReadTimeout(5000);
                    StringBuilder sb = new StringBuilder();
                    // Only HTTP 200 is parsed. Any other status code goes to the catch block below,
                    // which hides the progress bar and calls onError.
                    if (connect.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStreamReader isr = new InputStreamReader(connect.getInputStream());
                        BufferedReader br = new BufferedReader(isr);


                        String line;
                        while ((line = br.readLine()) != null) {
                            // readLine drops line breaks, so the body is joined into one line
                            // before parsing; JSON tolerates that.
                            sb.append(line);
                        }
                        br.close();
                        connect.disconnect();

                        JSONObject jsonObj = JSON.parseObject(sb.toString());
                        // Only the "list" array of the top-level object is used; each element maps
                        // onto an ImageModel field by field.
                        final List<ImageModel> temp = JSON.parseArray(jsonObj.getString("list"), ImageModel.class);

                        Log.e("RequestImageThreadPool", "-----------------------------1");


                        (new Handler(Looper.getMainLooper())).post(new Runnable() {
                            @Override
                            public void run() {
                                // The progress bar is hidden on every path, including the one
                                // where no callback runs.
                                mProgressBar.setVisibility(View.GONE);
                                if (temp != null) {
                                    // A non-null but empty list triggers neither callback: for a
                                    // body with "list": [], the spinner disappears and the
                                    // listener hears nothing.
                                    if (temp.size() > 0) {
                                        loadListener.onComplete(temp);
                                    }
                                } else {
                                    // A null list is turned into an empty one, so onComplete never
                                    // receives null.
                                    List<ImageModel> temp = new ArrayList<ImageModel>();
                                    loadListener.onComplete(temp);
                                }

                            }
                        });

                    } else {
                        // Turning a non-200 status into an exception sends it down the same error
                        // path as timeouts and parse failures.
                        throw new Exception("HTTP " + connect.getResponseCode());
                    }
                } catch (final Exception e) {
                    // Views are touched on the main thread only.
                    (new Handler(Looper.getMainLooper())).post(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                e.printStackTrace();
                                mProgressBar.setVisibility(View.GONE);
                                loadListener.onError();
                            }catch(Exception ex){
                                ex.printStackTrace();
                                mProgressBar.setVisibility(View.GONE);
                                loadListener.onError();
                            }
                        }
                    });

                }
            }
        });


    }

    //页面切换优化
    public void refresh(int position) {
        // Only the incoming view fades in; setDisplayedChild swaps the ViewAnimator page without
        // an out animation.
        Animation anim_in = AnimationUtils.loadAnimation(VipUtils.context, android.R.anim.fade_in);
        va_layout.setInAnimation(anim_in);
        va_layout.setDisplayedChild(position);
    }


    /*分享的popupWindow*/
    protected void showSharePopupWindow(final String savePath, int flag) {

        //埋点

        if (flag==0){
            // flag 0 logs the recommend-tab event; any other value logs the animated-image tab
            // event.
            StatService.onEvent(getActivity(), "dt-006", "主页-推荐-分享窗口");
        }else{
            StatService.onEvent(getActivity(), "dt-007", "主页-动图-分享窗口");
        }
        setSharePopupWindow(savePath);
    }

    private void setSharePopupWindow(String savePath) {
        // A new content view and a new PopupWindow are built on each call, and mPopupWindow always
        // points to the latest one.
        contentView = LayoutInflater.from(getActivity()).inflate(R.layout.share_m_popup_window, null);
        GridView gridView = (GridView) contentView.findViewById(R.id.grid_view);
        // Back key presses on the grid close the share popup first; returning true consumes the
        // key so the screen is not left as well.
        common_recycler_view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //点击手机的返回键时，popwindow消失
                if((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && mPopupWindow!=null && mPopupWindow.isShowing()){
                    mPopupWindow.dismiss(); //让菜单popwindow消失
                    return true;
                }
                return false;
            }
        });

        setGridView(gridView, savePath);
        // 300dp in pixels, e.g. 600px on a screen with density 2.0; the popup is square.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getActivity().getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getActivity().getResources().getDisplayMetrics());
        mPopupWindow = new PopupWindow(contentView, width, height);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        //popupWindow出现动画
        mPopupWindow.setAnimationStyle(R.style.popWindow_anim_test);
        mPopupWindow.showAtLocation(contentView, Gravity.CENTER, 0,0);
    }

    private void setGridView(GridView gridView, final String savePath) {
        //创建数据
        List<Map<String, Object>> mapList = new ArrayList<>();
        // The loop is bounded by icon.length, so iconName must have at least as many entries.
        for (int i=0;i<icon.length;i++){
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("image", icon[i]);
            map.put("text", iconName[i]);
            mapList.add(map);
        }
        //配置适配器
        String [] from ={"image","text"};
        int [] to = {R.id.icon_share,R.id.icon_name};
        // SimpleAdapter binds the "image" value to icon_share and the "text" value to icon_name
        // for each cell.
        SimpleAdapter adapter = new SimpleAdapter(getActivity(), mapList, R.layout.share_grid_view_item, from, to);
        gridView.setAdapter(adapter);

        //监听gridview的点击事件
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //获取图片路径
                if (savePath!=null){
                    switch (position){
                        case 0:
                            ShareUtils.shareImageToWXFriend(getActivity(), savePath);
                            mPopupWindow.dismiss();
                            // The first five options share, close the popup and then call
                            // VipUtils.refreshFreeTimes.
                            VipUtils.refreshFreeTimes();
                            break;
                        case 1:
                            ShareUtils.shareImageToWXTimeLine(getActivity(), savePath);
                            mPopupWindow.dismiss();
                            VipUtils.refreshFreeTimes();
                            break;
                        case 2:
                            ShareUtils.shareImageToWXFavorite(getActivity(),savePath,"image/*");
                            mPopupWindow.dismiss();
                            VipUtils.refreshFreeTimes();
                            break;
                        case 3:
                            ShareUtils.shareImageToQQ(getActivity(), savePath);
                            mPopupWindow.dismiss();
                            VipUtils.refreshFreeTimes();
                            break;
                        case 4:
                            ShareUtils.shareImageToWeibo(getActivity(), savePath);
                            mPopupWindow.dismiss();
                            VipUtils.refreshFreeTimes();
                            break;
                        case 5:
                            // Saving completes through the listener; the popup closes right away,
                            // while refreshFreeTimes runs only after a successful save.
                            sdFileHelper.saveImageFile(getActivity(), new File(savePath), new SDFileHelper.SDFileHelperListener() {
                                @Override
                                public void onSaveFailed(String url, boolean shared,Exception exception) {
                                    showToast("保存失败", 56);
                                }

                                @Override
                                public void onSaveSuccessful(String imageUrl, String sharedSavePath, boolean shared) {
                                    showToast("保存成功，可前往相册查看", 56);
                                    VipUtils.refreshFreeTimes();
                                }
                            });
                            mPopupWindow.dismiss();
                            break;
                    }
                }
            }
        });

    }

    /*消息提示**/
    Toast mToast;
    protected void showToast(String msg, int minHeight) {
        // The toast and its TextView are created once, so minHeight and styling apply only on the
        // first call; later calls change only the text.
        if (mToast == null) {
            mToast = new Toast(getActivity());
            //显示时间(短)
            // LENGTH_SHORT   显示的时间为2s左右。
            // LENGTH_LONG     显示的时间为3.5s左右
            mToast.setDuration(Toast.LENGTH_SHORT);
            //自定义toast显示布局
            TextView tv_msg = new TextView(getActivity());
            tv_msg.setText(msg);
            tv_msg.setTextColor(Color.WHITE);
            tv_msg.setBackgroundColor(Color.parseColor("#00d4af"));
            tv_msg.setGravity(Gravity.CENTER);
            tv_msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // A minHeight of 0 falls back to 56dp; for example 56dp at density 3.0 gives a 168px
            // minimum height.
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, minHeight == 0 ? 56 : minHeight, getActivity().getResources().getDisplayMetrics());
            tv_msg.setMinHeight(height);
            //设置显示位置
            mToast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, 0);
            mToast.setView(tv_msg);
        }
        //复用的toast也显示本次的消息
        ((TextView) mToast.getView()).setText(msg);
        mToast.show();
    }

    //vip弹窗
    protected void showVIPTextAlertDialog(final int flag){
        // A new dialog is built only when none exists or the last one is hidden, so repeated calls
        // never stack dialogs.
        if (dialog==null || !dialog.isShowing()){
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.Dialog);
            final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_vip_layout,null);
            builder.setView(dialogView);
            dialog = builder.create();
            TextView tv_tips = (TextView) dialogView.findViewById(R.id.tv_tips);
            TextView tv_tip2 = (TextView) dialogView.findViewById(R.id.tv_tips2);
            //普通用户每天默认分享保存制作7次
            String tips="普通用户每天默认分享保存制作7次";
            SpannableStringBuilder ssb=new SpannableStringBuilder(tips);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#fa74b1"));
            RelativeSizeSpan rss = new RelativeSizeSpan(1.3f);
            StyleSpan ss = new StyleSpan(Typeface.BOLD);
            // Offsets 14 to 16 cover the closing "7次" of the first tip; editing the text means
            // moving these offsets.
            ssb.setSpan(redSpan, 14, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(rss, 14, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // set size
            ssb.setSpan(ss, 14, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // set bold
            tv_tips.setText(ssb);

            //开启会员无限制分享保存制作，去看看 ？
            tips="开启会员无限制分享保存制作，去看看 ？";
            ssb=new SpannableStringBuilder(tips);
            // Offsets 4 to 7 cover "无限制" in the second tip, reusing the same colour, size and bold
            // span objects.
            ssb.setSpan(redSpan, 4, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(rss, 4, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // set size
            ssb.setSpan(ss, 4, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // set bold
            tv_tip2.setText(ssb);

            Button btn_pay=(Button)dialogView.findViewById(R.id.btn_vip);
            Button btn_cancel=(Button)dialogView.findViewById(R.id.btn_cancel);
            btn_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // flag picks the analytics event as in showSharePopupWindow: 0 for the
                    // recommend tab, anything else for the animated-image tab.
                    if (flag==0){
                        StatService.onEvent(getActivity(), "dt-002", "主页-推荐-每天试用次数弹窗-去看看");
                    }else{
                        StatService.onEvent(getActivity(), "dt-005", "主页-动图-每天试用次数弹窗-去看看");
                    }
                    // The membership screen is started with a plain startActivity, so no result
                    // returns to this fragment.
                    startActivity(new Intent(getActivity(), VipActivity.class));
                    dialog.dismiss();
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel only closes the dialog and logs the event; nothing else changes.
                    dialog.dismiss();
                    if (flag==0){
                        StatService.onEvent(getActivity(), "dt-001", "主页-推荐-每天试用次数弹窗-不想去");
                    }else{
                        StatService.onEvent(getActivity(), "dt-004", "主页-动图-每天试用次数弹窗-不想去");
                    }
                }
            });
            dialog.show();
        }
    }

}
