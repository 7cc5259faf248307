/*
 * Shows a grid of sticker images, loads its content lazily and gives each image a share popup.
 * Loading is gated on three flags: the view must exist, the page must be visible, and the current
 * view must not have loaded yet. setUserVisibleHint, bindViews and onActivityCreated all call
 * tryLoadData, so whichever of them runs last starts the load. Subclasses create the adapter in
 * initContent and supply data through initLoader. openSharePopup shows a grid that can share the
 * image, decode a GIF off the main thread and open the frame player, or delete the file and its
 * entry from the shared displayedImages list.
 */
package com.garteto.doutu.sticker;

import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.baidu.mobstat.StatService;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.coolapps.doutu.R;
import com.garteto.doutu.Activitys.PicturePlayActivity;
import com.garteto.doutu.Base.CusGridManager;
import com.garteto.doutu.Base.CusRelatieLayout;
import com.garteto.doutu.Models.ImageModel;
import com.garteto.doutu.adapter.ImageAdapter;
import com.garteto.doutu.utils.BitmapFileSaver;
import com.garteto.doutu.Utils.SDFileHelper;
import com.garteto.doutu.utils.FileUtils;
import com.garteto.doutu.utils.NetworkUtil;
import com.garteto.doutu.utils.RateUtils;
import com.garteto.doutu.utils.ThreadUtils;
import com.garteto.doutu.gifmake.GifDecoder;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseStickerFragment extends Fragment {

    /**
     * Gap in pixels applied to all four sides of every cell by the item decoration in bindViews,
     * so two neighbouring cells end up 15 + 15 = 30px apart. Subclasses also use it with spanCount
     * to size their columns.
     */
    public static int spacing = 15;
    public static int spanCount = 3;
    /**
     * Labels and icons are parallel arrays of equal length, and index i of each fills grid cell i
     * in setupShareGrid. The click switch depends on this order: 0–3 share, 4 edit, 5 delete.
     */
    private final String[] names = new String[]{"微信", "微信收藏", "QQ", "微博", "编辑", "删除"};
    private final int[] icons = new int[]{R.drawable.ic_weixin, R.drawable.ic_wx_favorate, R.drawable.ic_qq
            , R.drawable.ic_weibo, R.mipmap.ic_edit, R.mipmap.ic_delete};
    SDFileHelper fileHelper;
    Toast toast;
    ProgressBar progressBar;
    ViewAnimator viewAnimator;
    RecyclerView recyclerView;
    TextView noNetText;
    CusRelatieLayout noScrollLayout;
    View shareView;
    /**
     * Created by subclasses in initContent; showDeleteConfirm refreshes it after removing an
     * entry.
     */
    protected  ImageAdapter adapter;
    /**
     * These lists are static, so every instance of every subclass shares them. The GifListFragment
     * adapter renders displayedImages directly, and the delete dialog removes from it by index.
     */
    protected static List<ImageModel> imageList = new ArrayList<>();
    protected static List<ImageModel> allImages = new ArrayList<>();
    protected static List<ImageModel> displayedImages = new ArrayList<>();
    protected static List<ImageModel> loadedImages = new ArrayList<>();
    private PopupWindow sharePopup;
    /**
     * Index of the item whose popup was opened last. openSharePopup sets it and the delete
     * confirmation reads it later.
     */
    private int selectedPosition = 0;
    /**
     * True while the current view still needs its first load. tryLoadData clears it, and
     * onCreateView sets it again for each new view.
     */
    private boolean needsLoad = true;
    /**gif默认间隔时间**/
    int frameDelay = 150;
    private boolean viewCreated;
    private boolean visible;
    /**加载动画**/
    private com.android.a.a.a_2 progressDialog;

    private RequestOptions options;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            onVisibleToUser();
        } else {
            onInvisibleToUser();
        }
    }

    protected void onInvisibleToUser() {
        visible = false;
        Log.e("onInvisible", "---onInvisible");
    }

    protected void onVisibleToUser() {
        Log.e("onInvisible", "---onVisible");
        visible = true;
        tryLoadData();
    }

    private void tryLoadData(){
        // All three flags must be true. For example, a page made visible before its view is bound
        // has visible=true but viewCreated=false, so nothing loads until bindViews or
        // onActivityCreated calls back in.
        if(viewCreated&&visible&&needsLoad){//至今view产生，元素可见
            // The flag is cleared before loading, so later visibility changes on the same view do
            // not load again.
            needsLoad = false;//只刷新一次
            checkNetworkAndLoad();
        }
    }

    /**
     * Finds the shared views and sets a grid layout with spanCount columns. It then lets the
     * subclass attach its adapter through initContent, adds the spacing decoration and checks the
     * load gate.
     */
    protected void bindViews(View view) {
        progressBar = view.findViewById(R.id.common_pb_load);
        noNetText = view.findViewById(R.id.tv_no_net);
        viewAnimator = view.findViewById(R.id.va_layout);
        recyclerView = view.findViewById(R.id.common_recycler_view);
        noScrollLayout = view.findViewById(R.id.noscroll_layout);
        noScrollLayout.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new CusGridManager(getActivity(), spanCount, CusGridManager.VERTICAL, false));
        initContent();
        recyclerView.setHasFixedSize(true);
        recyclerView.setBackgroundColor(getActivity().getResources().getColor(R.color.contentBgColor));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = spacing;
                outRect.top = spacing;
                outRect.left = spacing;
                outRect.right = spacing;
            }
        });

        //此处是由于fragment异步创建view可能晚于setUserVisible(true)生命周期
        viewCreated = true;
        tryLoadData();
    }

    /**
     * Returns when the fragment is detached. With a network it starts the loader. Without one it
     * shows the no-network layout and turns its text into a retry button.
     */
    public void checkNetworkAndLoad() {
        if(getActivity()==null)
            return ;
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            initLoader();
        } else {
            // noNetText is null until bindViews has run, so the offline UI is skipped if the view
            // has not been bound.
            if (noNetText != null) {
                noScrollLayout.setVisibility(View.VISIBLE);
                noNetText.setVisibility(View.VISIBLE);
                noNetText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The retry runs before the connectivity check, so initLoader is called
                        // even while still offline. The layout is hidden only once a network is
                        // available.
                        retryLoad();
                        if (NetworkUtil.isNetworkAvailable(getActivity())) {
                            noScrollLayout.setVisibility(View.GONE);
                            noNetText.setVisibility(View.GONE);
                        } else {
                            showToast("网络未连接!", 56);
                        }
                    }
                });
            }
        }
    }

    /**
     * Hook called from bindViews after the layout manager is set; subclasses create and attach
     * their adapter here. It does nothing by default.
     */
    protected void initContent(){

    }

    protected void retryLoad() {
        initLoader();
    }

    /**
     * Reached once per view through checkNetworkAndLoad, and again on each retry tap. Overrides
     * should call super so that fileHelper gets created.
     */
    protected void initLoader(){
        fileHelper = new SDFileHelper(getActivity());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Marks the view as ready here as well as in bindViews, then checks the load gate again in
        // case visibility was reported first.
        viewCreated = true;
        tryLoadData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Writes is_vip=false into the "vip" preferences every time the fragment is created.
        // commit() performs the write synchronously.
        getActivity().getSharedPreferences("vip",0).edit().putBoolean("is_vip",false).commit();
        // Glide options for the popup preview: fit-centre, disk-cache both source and transformed
        // images, show the same placeholder while loading and on error, and load at high priority.
        options = new RequestOptions().optionalFitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.mipmap.zhanweifu)//占位图
                .error(R.mipmap.zhanweifu)//设置错误图片
                .priority(Priority.HIGH);//优先级
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_layout, container, false);
        // Reset before bindViews so that the gate in tryLoadData allows exactly one load for this
        // new view.
        needsLoad = true;
        bindViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        ThreadUtils.shutdown();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing this stops tryLoadData from loading into a destroyed view. needsLoad keeps its
        // value until the next onCreateView.
        viewCreated = false;
    }


    /**
     * height is the minimum text height in dp, where 0 means 56. For example, 56dp at a display
     * density of 3.0 becomes a 168px minimum.
     */
    protected void showToast(final String text, final int height) {
        if (toast == null) {
            toast = new Toast(getActivity());
            toast.setDuration(Toast.LENGTH_SHORT);
            TextView textView = new TextView(getActivity());
            textView.setText(text);
            textView.setTextColor(Color.WHITE);
            textView.setBackgroundColor(Color.parseColor("#00d4af"));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setMinHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    height == 0 ? 56 : height, getActivity().getResources().getDisplayMetrics()));
            // Pins the toast to the top and stretches it across the full width.
            toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
            toast.setView(textView);
        }
        toast.show();
    }

    /**
     * type decides which StatService event is logged: 0 logs dt-006 and any other value logs
     * dt-007. The position is kept for a possible delete.
     */
    protected void openSharePopup(String url, int type, int position) {
        if (type ==0){
            StatService.onEvent(getActivity(), "dt-006", "主页-推荐-分享窗口");
        }else {
            StatService.onEvent(getActivity(), "dt-007", "主页-动图-分享窗口");
        }
        selectedPosition = position;
        showSharePopup(url);
    }

    /**
     * The dialog cannot be cancelled. Only the positive button deletes the file at path, removes
     * the entry at selectedPosition from displayedImages and redraws the adapter. This requires
     * that selectedPosition still points to the item the popup was opened for.
     */
    protected void showDeleteConfirm(final String path){
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.content(getResources().getString(R.string.deleteAll))
                .positiveText(getResources().getString(R.string.mis_action_done))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        FileUtils.delete(new File(path));
                        displayedImages.remove(selectedPosition);
                        adapter.notifyDataSetChanged();
                    }
                })
                .negativeText(android.R.string.cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .cancelable(false)
                .show();

    }

    /**
     * 展示分享弹框
     */
    private void showSharePopup(String url){
        // Each call builds a new content view and a new popup and replaces sharePopup. The close
        // button and the back-key listener act on whichever popup is current.
        shareView = LayoutInflater.from(getActivity()).inflate(R.layout.share_sucai_popup_window, null);
        final ImageView detailImage = shareView.findViewById(R.id.iv_detail);
        shareView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopup.dismiss();
            }
        });
        Log.d("tag",url+"-----");
        Glide.with(getActivity())
                .load(url)
                .apply(options)
                .into(detailImage);


        GridView gridView = shareView.findViewById(R.id.grid_view);
        // 监听返回键，关闭分享弹框
        recyclerView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if(sharePopup != null && sharePopup.isShowing()){
                        sharePopup.dismiss();
                        return true;
                    }
                }
                return false;
            }
        });
        setupShareGrid(gridView,url);

        // Fixed popup size of 300 × 410 dp; at density 2.0, for example, that is 600 × 820 px.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getActivity().getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 410, getActivity().getResources().getDisplayMetrics());
        // 创建一个PopupWindow
        sharePopup = new PopupWindow(shareView, width, height);
        //不设置此属性，点击popupWindow以外包括back键，均无法触发dismiss操作
        sharePopup.setFocusable(true);
        //设置可触摸
        sharePopup.setOutsideTouchable(true);
        //动画
        sharePopup.setAnimationStyle(R.style.popWindow_anim_test);//设置动画
        sharePopup.showAtLocation(shareView, Gravity.CENTER, 0, 0);
    }

    /**
     * 在网格中展示分享、编辑和删除按钮
     */
    private void setupShareGrid(GridView gridView, final String path){
        //新建List
        List<Map<String, Object>> list = new ArrayList<>();
        //获取数据
        for (int i = 0; i < icons.length; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("image", icons[i]);
            map.put("text", names[i]);
            list.add(map);
        }
        //新建适配器
        String[] from = {"image", "text"};
        int[] to = {R.id.icon_share, R.id.icon_name};
        // SimpleAdapter binds the "image" key to icon_share and "text" to icon_name in each cell.
        SimpleAdapter adapter = new SimpleAdapter(getActivity(), list, R.layout.share_sucai_view_item, from, to);
        //配置适配器
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A click does nothing when path is null. Entries 0–3 share first and then dismiss
                // the popup. Edit shows the loading dialog, then decodes on a new thread, because
                // reading the GIF and writing every frame would block the UI.
                if (path!= null) {
                    switch (position) {
                        case 0://微信
                            RateUtils.shareToWeChat(getActivity(), path);
                            sharePopup.dismiss();
                            com.huawei.android.hms.agent.pay.a.a_2.c();
                            break;

                        case 1://微信收藏
                            RateUtils.shareToWeChatFavorite(getActivity(), path, "image/*");
                            sharePopup.dismiss();
                            com.huawei.android.hms.agent.pay.a.a_2.c();
                            break;

                        case 2://qq
                            RateUtils.shareToQQ(getActivity(), path);
                            sharePopup.dismiss();
                            com.huawei.android.hms.agent.pay.a.a_2.c();
                            break;

                        case 3://微博
                            RateUtils.shareToWeibo(getActivity(), path);
                            sharePopup.dismiss();
                            com.huawei.android.hms.agent.pay.a.a_2.c();
                            break;
                        case 4:
                            //编辑，开始播放gif动画
                            showLoadingDialog();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    decodeGifAndPlay(path);
                                }
                            }).start();
                            sharePopup.dismiss();
                            break;
                        case 5:
                            //删除
                            showDeleteConfirm(path);
                            sharePopup.dismiss();
                            break;
                    }
                }
            }
        });
    }

    /**
     * Runs off the main thread, so every UI step goes through runOnUiThread. Each frame is saved
     * to its own file, and the paths go to the player in frame order. The user may leave while it
     * runs: the activity is taken once, and once this fragment is detached nothing is shown.
     */
    private  void decodeGifAndPlay(String path) {
        final FragmentActivity activity = getActivity();
        if(activity==null)
            return ;
        try {
            // Wraps the path in a file Uri so that it can be opened through the content resolver.
            Uri source = Uri.fromFile(new File(path));
            InputStream inputStream = activity.getContentResolver().openInputStream(source);
            GifDecoder decoder = new GifDecoder();
            int status = decoder.read(inputStream);
            // 0 表示解码成功
            if (status != GifDecoder.STATUS_OK){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(!isAdded())
                            return ;
                        Toast.makeText(activity,"GIF解码失败，请重试",Toast.LENGTH_LONG).show();
                        dismissLoadingDialog();
                    }
                });
                return;
            }
            GifDecoder.GifFrame[] frames = decoder.getFrames();
            final ArrayList<String> paths = new ArrayList<>();
            // Each frame bitmap is written to a file and its path is added in frame order.
            // frameDelay is overwritten on every frame, so the player gets the last frame's delay:
            // delays 100, 100, 60 give 60. With zero frames the field keeps its earlier value,
            // which is 150 on a new fragment.
            for (int i = 0 ;i <frames.length;i++){
                GifDecoder.GifFrame frame = frames[i];
                String framePath = BitmapFileSaver.saveToFile(frame.image).getAbsolutePath();
                paths.add(framePath);
                frameDelay = frame.delay;
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(!isAdded())
                        return ;
                    PicturePlayActivity.launch(activity,paths,frameDelay);
                    dismissLoadingDialog();
                }
            });

        } catch (Exception e) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(!isAdded())
                        return ;
                    Toast.makeText(activity,"GIF解码失败，请重试",Toast.LENGTH_LONG).show();
                    dismissLoadingDialog();
                }
            });
            e.printStackTrace();
        }

    }

    /**
     * 展示加载图标
     */
    private void showLoadingDialog(){
        // A builder is made on every call, but the dialog is built only the first time and reused
        // afterwards.
        com.android.a.a.a_2.a_3 builder = new com.android.a.a.a_2.a_3(getActivity())
                .a("加载中...");
        if(progressDialog == null){
            progressDialog = builder.a();
        }
        progressDialog.show();
    }

    private void dismissLoadingDialog(){
        if(progressDialog != null){
            progressDialog.dismiss();
        }
    }
}
