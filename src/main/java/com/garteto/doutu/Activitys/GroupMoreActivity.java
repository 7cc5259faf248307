/*
 * Shows a screen that browses groups of images: a horizontal strip of up to 14 group titles on top
 * and a three-column grid of the chosen group's images below. The group list and starting index
 * arrive in the launching Intent; the chosen group is placed first and marked selected, and its
 * image URLs fill the grid. Tapping another title swaps that group's images into the grid, and the
 * shuffle button reshuffles every group and shows the first 14. Tapping an image downloads it to a
 * local file and then opens a centered share popup for that file, with one grid cell per share
 * target plus a save option.
 */
package com.garteto.doutu.Activitys;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.coolapps.doutu.R;
import com.lafonapps.common.BaseAdActivity;
import com.garteto.doutu.Base.GlideHelper;
import com.garteto.doutu.adapter.GroupMoreAdapter;
import com.garteto.doutu.adapter.TitleAdapter;
import com.garteto.doutu.constant.GroupBean;
import com.garteto.doutu.Utils.SDFileHelper;
import com.garteto.doutu.utils.DensityUtil;
import com.garteto.doutu.utils.NetworkUtil;
import com.garteto.doutu.utils.RateUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.i;
import com.tracking.core.event.EventTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupMoreActivity extends BaseAdActivity implements View.OnClickListener, GroupMoreAdapter.GroupMoreItemListener, TitleAdapter.TitleItemListener {
    /**
     * Used both to download a tapped image before sharing and to save the shared file from the
     * popup's last cell.
     */
    SDFileHelper imageSaver;
    View popupView;
    private PopupWindow sharePopup;
    private TextView changeButton;
    private RecyclerView groupRecyclerView;
    private TitleAdapter groupAdapter;
    /**
     * The same list object is handed to groupAdapter, so clearing or refilling it and then
     * notifying the adapter refreshes the title strip. It holds at most 14 groups.
     */
    private List<GroupBean> displayGroups = new ArrayList<>();
    /**
     * Every group from the Intent; shuffleGroups reorders this list in place and picks the visible
     * titles from it.
     */
    private List<GroupBean> allGroups = new ArrayList<>();
    private RecyclerView imageRecyclerView;
    private GroupMoreAdapter imageAdapter;
    private ImageView backButton;
    private SmartRefreshLayout refreshLayout;
    /**
     * The same list object backs imageAdapter; a group switch clears and refills it, then notifies
     * the adapter.
     */
    private List<String> imageUrls = new ArrayList<>();
    /**
     * Parallel to shareIcons: index i of both arrays becomes grid cell i, and that index is the
     * position the share click handler switches on.
     */
    private final String[] shareLabels = {"微信", "朋友圈", "微信收藏", "QQ", "微博", "保存"};
    private final int[] shareIcons = {
            R.drawable.ic_weixin,
            R.drawable.ic_time_line,
            R.drawable.ic_wx_favorate,
            R.drawable.ic_qq,
            R.drawable.ic_weibo,
            R.drawable.baocun_icon};
    @Override
    protected void onCreate(Bundle savedInstanceState){
        // loadGroups runs before bindListeners because it calls initViews, which looks up the
        // buttons and refresh layout that bindListeners attaches listeners to.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupmore);
        loadGroups();
        bindListeners();
    }

    @Override
    public String[] getAdType() {
        // Supplies the base class with no ad types, and each view getter below returns null, so
        // this screen provides no ad containers.
        return new String[0];
    }

    @Override
    public ViewGroup getBannerView() {
        return null;
    }

    @Override
    public ViewGroup getFloatView() {
        return null;
    }

    @Override
    public ViewGroup getInterstitalView() {
        return null;
    }

    @Override
    public ViewGroup getNativeLView() {
        return null;
    }

    @Override
    public ViewGroup getNativeMView() {
        return null;
    }

    @Override
    public ViewGroup getNativeSView() {
        return null;
    }

    @Override
    public ViewGroup getVedioView() {
        return null;
    }

    private void loadGroups(){
        imageSaver=new SDFileHelper(this);
        Intent intent = getIntent();
        // Reads the group list and starting index that the launcher put in the Intent; the index
        // defaults to 0 when none was given.
        List<GroupBean> intentList = (List<GroupBean>) intent.getSerializableExtra("grouplist");
        allGroups.addAll(intentList);
        int position = intent.getIntExtra("position", 0);
        imageUrls.clear();
        imageUrls.addAll(intentList.get(position).getData());
        // The chosen group is always the first title shown. The loop then appends other groups in
        // Intent order and skips any whose groupId matches it. Example: with 20 groups and
        // position 5, groups 0 to 4 and 6 to 13 are added, and the loop breaks once the size
        // reaches 14.
        displayGroups.add(intentList.get(position));
        intentList.get(position).setSelected(true);
        for (int i = 0; i < intentList.size(); i++) {
            if (intentList.get(position).getGroupId() != intentList.get(i).getGroupId()) {
                displayGroups.add(intentList.get(i));
                if (displayGroups.size() >= 14) {
                    break;
                }
            }
        }
        initViews();
    }
    /**
     * Dims the activity window behind the share popup. 0.8 sets FLAG_DIM_BEHIND, and exactly 1f
     * clears it. The popup's dismiss listener calls this with 1.0f so the window returns to
     * normal.
     */
    private void setWindowAlpha(float alpha) {

        WindowManager.LayoutParams lp = getWindow().getAttributes();

        lp.alpha = alpha;

        if (alpha == 1f) {

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        } else {

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        }

        getWindow().setAttributes(lp);

    }



    /**
     * Builds one map per share target whose keys "image" and "text" are bound by SimpleAdapter to
     * the icon_share and icon_name views of each cell. The click handler captures shareUrl, the
     * local file path passed down from showSharePopup.
     */
    private void setupShareGrid(GridView gridView, final String shareUrl) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (int i = 0; i < shareIcons.length; i++) {
            Map<String, Object> item = new HashMap<>();
            item.put("image", shareIcons[i]);
            item.put("text", shareLabels[i]);
            data.add(item);
        }

        String[] from = {"image", "text"};
        int[] to = {R.id.icon_share, R.id.icon_name};
        SimpleAdapter adapter = new SimpleAdapter(this, data, R.layout.share_sucai_view_item, from, to);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null path makes every cell tap do nothing, and the popup stays open.
                if(shareUrl==null){
                    return;
                }
                Log.d("tag",shareUrl);
                switch (position) {
                    // Cells 0 to 4 hand the path to the matching RateUtils share call and close
                    // the popup.
                    case 0:
                        RateUtils.shareToWeChat(GroupMoreActivity.this,shareUrl);
                        sharePopup.dismiss();
                        com.huawei.android.hms.agent.pay.a.a_2.c();
                        break;
                    case 1:
                        RateUtils.shareToTimeline(GroupMoreActivity.this,shareUrl);
                        sharePopup.dismiss();
                        com.huawei.android.hms.agent.pay.a.a_2.c();
                        break;
                    case 2:
                        RateUtils.shareToWeChatFavorite(GroupMoreActivity.this,shareUrl, "image/*");
                        sharePopup.dismiss();
                        com.huawei.android.hms.agent.pay.a.a_2.c();
                        break;
                    case 3:
                        RateUtils.shareToQQ(GroupMoreActivity.this,shareUrl);
                        sharePopup.dismiss();
                        com.huawei.android.hms.agent.pay.a.a_2.c();
                        break;
                    case 4:
                        RateUtils.shareToWeibo(GroupMoreActivity.this,shareUrl);
                        sharePopup.dismiss();
                        com.huawei.android.hms.agent.pay.a.a_2.c();
                        break;
                    case 5:
                        // The save cell wraps the path in a File and reports the result by toast.
                        // The popup is dismissed right after the save request, not in the
                        // callback.
                        imageSaver.saveImageFile(GroupMoreActivity.this,new File(shareUrl), new SDFileHelper.SDFileHelperListener() {
                            @Override
                            public void onSaveSuccessful(String url, String path, boolean isGIF) {
                                Toast.makeText(GroupMoreActivity.this, "保存成功，可前往相册查看", Toast.LENGTH_SHORT).show();
                                com.huawei.android.hms.agent.pay.a.a_2.c();
                            }

                            @Override
                            public void onSaveFailed(String url, boolean isGIF, Exception e) {
                                Toast.makeText(GroupMoreActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                        sharePopup.dismiss();
                        break;
                }
            }
        });
    }
    /**
     * Inflates the popup layout, loads a preview of the file with Glide using a placeholder, wires
     * the close icon and the share grid, then shows the popup centered and dims the window.
     */
    private void showSharePopup(String shareUrl) {
        // Returns early so no popup is shown from an activity that is already finishing.
        if (isFinishing()) {
            return;
        }
        try {
            popupView = LayoutInflater.from(this).inflate(R.layout.share_sucai_popup_window, null);
            ImageView detailImage = (ImageView) popupView.findViewById(R.id.iv_detail);
            GlideHelper.getGlideRequests(this).load(shareUrl)
                    .placeholder(R.mipmap.zhanweifu)
                    .into(detailImage);
            popupView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sharePopup.dismiss();
                }
            });
            final GridView shareGrid = (GridView) popupView.findViewById(R.id.grid_view);
            // The back-key listener is set on the image grid, not on the popup; it closes a popup
            // that is showing and consumes the key.
            imageRecyclerView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && sharePopup != null && sharePopup.isShowing()) {
                        sharePopup.dismiss();
                        return true;
                    }
                    return false;
                }
            });

            setupShareGrid(shareGrid, shareUrl);
            // Converts 300 by 410 dp to pixels for the current density. At density 2.0, for
            // example, the popup is 600 by 820 pixels.
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 410, getResources().getDisplayMetrics());
            sharePopup = new PopupWindow(popupView, width, height);
            // Making the popup focusable lets it take key and touch focus while it is shown.
            sharePopup.setFocusable(true);
            sharePopup.setOutsideTouchable(true);
            sharePopup.setAnimationStyle(R.style.popWindow_anim_test);
            sharePopup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
            setWindowAlpha(0.8f);
            // Each popup's own dismiss listener restores full window alpha, however the popup was
            // closed.
            sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setWindowAlpha(1.0f);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initViews(){
        backButton=(ImageView) findViewById(R.id.groupmore_back);
        changeButton=(TextView)findViewById(R.id.groupmore_huanyihuan);
        refreshLayout=(SmartRefreshLayout)findViewById(R.id.group_refreshlayout);
        refreshLayout.c(false);
        refreshLayout.b(false);
        groupRecyclerView = (RecyclerView) findViewById(R.id.groupmore_dicRecycler);
        groupAdapter = new TitleAdapter(GroupMoreActivity.this, displayGroups);
        groupAdapter.setItemListener(this);
        groupAdapter.setSelectable(true);
        // Group titles are laid out in a staggered grid of 3 rows that scrolls horizontally.
        groupRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL));
        groupRecyclerView.setAdapter(groupAdapter);
        groupRecyclerView.setHasFixedSize(true);
        groupRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state){
                // Each item gets 7 dp on every side, so adjacent items end up 14 dp apart.
                outRect.top = DensityUtil.dip2px(GroupMoreActivity.this, 7);
                outRect.left = DensityUtil.dip2px(GroupMoreActivity.this, 7);
                outRect.right = DensityUtil.dip2px(GroupMoreActivity.this,7);
                outRect.bottom = DensityUtil.dip2px(GroupMoreActivity.this,7);
            }
        });

        imageRecyclerView = (RecyclerView) findViewById(R.id.groupmore_listRecycler);
        imageAdapter = new GroupMoreAdapter(GroupMoreActivity.this, imageUrls);
        imageAdapter.setItemListener(this);
        // Images are laid out in 3 columns that scroll vertically, with the same 7 dp spacing on
        // every side.
        imageRecyclerView.setLayoutManager(new GridLayoutManager(GroupMoreActivity.this, 3, GridLayoutManager.VERTICAL, false));
        imageRecyclerView.setAdapter(imageAdapter);
        imageRecyclerView.setHasFixedSize(true);
        imageRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state){
                outRect.top = DensityUtil.dip2px(GroupMoreActivity.this, 7);
                outRect.left = DensityUtil.dip2px(GroupMoreActivity.this, 7);
                outRect.right = DensityUtil.dip2px(GroupMoreActivity.this,7);
                outRect.bottom = DensityUtil.dip2px(GroupMoreActivity.this,7);
            }
        });
    }
    private void bindListeners(){
        backButton.setOnClickListener(this);
        changeButton.setOnClickListener(this);
        // The listener registered here has an empty body, so no work is done when it is called.
        refreshLayout.a(new com.scwang.smartrefresh.layout.e.d_2() {
            @Override
            public void a_(i refreshLayout) {
            }
        });
    }
    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.groupmore_back:
                finish();
                break;
            case R.id.groupmore_huanyihuan:
                shuffleGroups();
                break;
        }
    }
    /**
     * Shuffles allGroups in place and clears the selected flag on every group, including the one
     * chosen at launch. It then refills the strip with the first 14 groups, or fewer if fewer
     * exist. The image grid keeps showing the previous group's images until a title is tapped.
     */
    private void shuffleGroups(){
        displayGroups.clear();
        Collections.shuffle(allGroups);
        for(int i=0;i<allGroups.size();i++){
            allGroups.get(i).setSelected(false);
            if(i<14) {
                displayGroups.add(allGroups.get(i));
            }
        }
        // Resets the adapter's selected index to the first title after the shuffle.
        groupAdapter.setSelectedPosition(0);
        groupAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick3(int position) {
        Log.i("******",""+position);
        // Takes the last four characters of the URL as the file suffix; for example, ".../a.gif"
        // gives ".gif". The suffix is passed to downloadImage together with the URL.
        String suffix=imageUrls.get(position).substring(imageUrls.get(position).length()-4,imageUrls.get(position).length());
        // download the image first, then share the local file
        imageSaver.downloadImage(imageUrls.get(position), suffix, new SDFileHelper.SDFileHelperListener() {
            @Override
            public void onSaveSuccessful(String url, String saveFilePath, boolean isGIF) {
                // On success, the path of the downloaded file, not the remote URL, goes to
                // openShare, which passes it on as the popup's file path. isgif is always 0 here.
                openShare(saveFilePath, 0);
            }

            @Override
            public void onSaveFailed(String url, boolean isGIF, Exception e) {
                // On failure, checks the network to pick the message: no connection shows and
                // tracks the networkno string, otherwise the wrong string is used.
                if (!NetworkUtil.isNetworkAvailable(GroupMoreActivity.this)) {
                    EventTracker.getInstance().onEvent(GroupMoreActivity.this,"斗图-推荐界面-" + getString(R.string.networkno));
                    Toast.makeText(GroupMoreActivity.this, getString(R.string.networkno), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(GroupMoreActivity.this, getString(R.string.wrong), Toast.LENGTH_SHORT).show();
                    EventTracker.getInstance().onEvent(GroupMoreActivity.this,"斗图-推荐界面-"+getString(R.string.wrong));
                }
            }
        });
    }

    @Override
    public void onItemClick2(View view, int position) {
        // Marks the tapped group as selected and replaces the grid's images with that group's data
        // list.
        GroupBean groupBean= displayGroups.get(position);
        displayGroups.get(position).setSelected(true);
        imageUrls.clear();
        imageUrls.addAll(groupBean.getData());
        imageAdapter.notifyDataSetChanged();
        Log.i("******",groupBean.getGroupTitle()+"-----数量"+imageUrls.size());
    }
    /**
     * Logs a statistics event that depends on isgif: 0 logs dt-006, and any other value logs
     * dt-007. It then shows the share popup for the given path.
     */
    protected void openShare(String shareUrl,int isgif){
        if (isgif==0){
            StatService.onEvent(this, "dt-006", "主页-推荐-分享窗口");
        }else {
            StatService.onEvent(this,"dt-007","主页-动图-分享窗口");
        }
        showSharePopup(shareUrl);
    }

    @Override
    public void onItemLongClick(int position) {
        Log.i("******",""+position);
    }
}
