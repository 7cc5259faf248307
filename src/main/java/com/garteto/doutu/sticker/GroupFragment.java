/*
 * Shows a three-column grid of sticker groups fetched as JSON pages over HTTP, with pull to reload
 * and scroll to load more. onCreateView derives an item width from the screen width. initViews
 * then wires the views, the adapter and the refresh listeners, and starts the first request.
 * loadGroups and loadMoreGroups run OkHttp calls whose callbacks parse the "groups" array with
 * Gson off the main thread and post the result to the handler. The handler alone changes the
 * groups list the adapter shares, and it switches the spinner and empty layout. The page field
 * holds the last page asked for, and tapping a group opens GroupMoreActivity with the loaded list
 * and the tapped position.
 */
package com.garteto.doutu.sticker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.coolapps.doutu.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.doutu.Activitys.GroupMoreActivity;
import com.garteto.doutu.Models.DoutuGroup;
import com.garteto.doutu.Utils.WxUtil;
import com.garteto.doutu.adapter.GroupAdapter;
import com.garteto.doutu.constant.GroupBean;
import com.garteto.doutu.utils.DensityUtil;
import com.garteto.doutu.utils.RateUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tracker.analytics.event.EventTracker;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupFragment extends Fragment implements GroupAdapter.GroupItemListener {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private GroupAdapter adapter;
    /**
     * The prefix that a page number and ".json" are appended to. If a system property with this
     * key is set, its value replaces the built-in default.
     */
    private String baseUrl = System.getProperty("doutu.groupBaseUrl", "http://doutu.studio.example/url/page");

    /**
     * The list the adapter receives by reference in initViews, and the list handed to
     * GroupMoreActivity on a tap.
     */
    private List<GroupBean> groups = new ArrayList<>();
    private ArrayList<DoutuGroup> doutuGroups = new ArrayList<>();
    private boolean firstLoad = true;
    /**
     * The 1-based number of the last page requested. Refresh and retry set it to 1, and load-more
     * raises it before each request.
     */
    private int page = 1;
    /**
     * These are the what codes the handler switches on. The first-page success code is written as
     * the literal 0 at both the sender and the receiver.
     */
    private final int messageLoadMore = 2;
    private final int messageLoadMoreFailed = 3;
    private final int messageError = 4;
    /**
     * The pixel gap in the item width formula. It is counted once per column plus once more for
     * the outer edge.
     */
    private int itemSpacing = 20;
    /**
     * Set in onCreateView before initViews runs, because initViews passes it to the GroupAdapter
     * constructor.
     */
    private int itemWidth;
    private ImageView ratingButton;
    private ImageView miniProgramHint;
    private ImageView menuButton;
    private RelativeLayout emptyLayout;
    private ProgressBar loadingBar;

    /**
     * Built with no Looper argument, so it is tied to the thread that creates the fragment, which
     * is the main thread, and handleMessage runs there. Codes: 0 is the first page loaded, 2 is
     * more rows appended (both carry the parsed groups in obj, and the list shared with the
     * adapter is only changed here), 3 is a load-more failure, 4 is a first-page failure.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Clearing first makes a pull-to-refresh show page 1 by itself instead of
                    // adding it after the pages already loaded.
                    groups.clear();
                    groups.addAll((List<GroupBean>) msg.obj);
                    refreshLayout.b(true);
                    refreshLayout.e(false);
                    // Hides the first-load spinner, and any empty layout left over from an earlier
                    // failed attempt.
                    loadingBar.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.GONE);

                    adapter.notifyDataSetChanged();
                    refreshLayout.b();
                    break;
                case messageLoadMore:
                    // New rows go after the existing ones, so the positions of rows already shown
                    // stay the same.
                    groups.addAll((List<GroupBean>) msg.obj);
                    adapter.notifyDataSetChanged();
                    refreshLayout.g(true);
                    break;
                case messageLoadMoreFailed:
                    // the failed page is asked for again on the next load-more
                    page--;
                    refreshLayout.e(true);
                    break;
                // First-page network or parse error: leave the spinner off and show the empty
                // layout, whose retry view calls loadGroups again. No toast once the user has left.
                case messageError:
                    refreshLayout.b();
                    refreshLayout.g(true);
                    loadingBar.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "服务器出错了，请稍后再试！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Always requests page number 1, whatever the page field holds. Refresh and retry therefore
     * set page to 1 themselves so that the field and the request stay in step.
     */
    private void loadGroups() {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(baseUrl+1+".json").build();
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Message.obtain takes a Message from the platform's pool instead of allocating a
                // new one.
                Message message = Message.obtain();
                message.what = messageError;
                handler.sendMessage(message);

                Log.d("tag", "失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // A body that is not valid JSON or has no "groups" array posts messageError,
                    // so the empty layout with its retry view is shown.
                    JSONObject json = new JSONObject(response.body().string());
                    JSONArray jsonArray=json.getJSONArray("groups");
                    // The anonymous TypeToken subclass keeps the generic type List<GroupBean> at
                    // run time. This lets Gson build GroupBean elements rather than generic maps.
                    List<GroupBean> groupList=new Gson().fromJson(jsonArray.toString(),new TypeToken<List<GroupBean>>(){}.getType());

                    // groups is the same list the adapter holds, so it is refilled in place, and
                    // never reassigned, on the main thread when code 0 arrives there.
                    Message message = Message.obtain();
                    message.what = 0;
                    message.obj = groupList;
                    handler.sendMessage(message);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Message message = Message.obtain();
                    message.what = messageError;
                    handler.sendMessage(message);

                    Log.d("tag","失败");
                }

            }
        };
        // enqueue returns at once. OkHttp later calls either onFailure or onResponse on one of its
        // background threads.
        client.newCall(request).enqueue(callback);


    }

    /**
     * Appends page nextPage to groups; for example nextPage 2 requests "page2.json". The page
     * field has already been advanced by the caller and is stepped back when this request fails.
     */
    private void loadMoreGroups(int nextPage) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(baseUrl+nextPage+".json").build();
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Every failure here, whether network or parse, posts messageLoadMoreFailed, so
                // the handler steps page back.
                Message message = Message.obtain();
                message.what = messageLoadMoreFailed;
                handler.sendMessage(message);

                Log.d("tag", "失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    // Logs the whole parsed body before the "groups" array is read.
                    Log.d("tag","成功："+json.toString());
                    JSONArray jsonArray=json.getJSONArray("groups");
                    List<GroupBean> groupList=new Gson().fromJson(jsonArray.toString(),new TypeToken<List<GroupBean>>(){}.getType());

                    // An empty "groups" array adds nothing but still posts messageLoadMore; the
                    // rows are appended on the main thread.
                    Message message = Message.obtain();
                    message.what = messageLoadMore;
                    message.obj = groupList;
                    handler.sendMessage(message);


                } catch (JSONException e) {
                    Message message = Message.obtain();
                    message.what = messageLoadMoreFailed;
                    handler.sendMessage(message);

                    e.printStackTrace();
                }

            }
        };
        client.newCall(request).enqueue(callback);
    }

    /**
     * Assigns refreshLayout, loadingBar and emptyLayout before loadGroups is called at the end.
     * The handler touches all three when a response arrives.
     */
    private void initViews(View view) {

        menuButton = (ImageView)view.findViewById(R.id.generator_menu_show);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WxUtil.toWxProgram();
            }
        });
        miniProgramHint = (ImageView)view.findViewById(R.id.generator_xiaochengxu_zhishi);
        // Both branches hide the hint. Only the menu icon depends on the WxUtil.getWxData()
        // result.
        if (WxUtil.getWxData()){
            miniProgramHint.setVisibility(View.GONE);
            menuButton.setImageResource(R.mipmap.icon_xiaochengxu);
        }else {
            miniProgramHint.setVisibility(View.GONE);
            menuButton.setImageResource(R.mipmap.icon_xiaochengxu_dian);
        }
        miniProgramHint.setVisibility(View.GONE);
        ratingButton = (ImageView)view.findViewById(R.id.generator_content_showPingfen);
        ratingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RateUtils.rateApp(getContext());
            }
        });


        emptyLayout = (RelativeLayout) view.findViewById(R.id.noscroll_layout);
        loadingBar = (ProgressBar) view.findViewById(R.id.common_pb_load);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.group_refreshlayout);

        recyclerView = (RecyclerView) view.findViewById(R.id.group_recyclerview);
        // Three columns, scrolling vertically, not reversed.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
        adapter = new GroupAdapter(getContext(), groups, itemWidth);
        adapter.setItemListener(this);
        recyclerView.setAdapter(adapter);
        // Tells RecyclerView that adapter changes do not alter its own size, so
        // notifyDataSetChanged does not re-measure the RecyclerView itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

                // Each item gets only a top gap of 5dp, converted to pixels. The left, right and
                // bottom offsets stay 0.
                outRect.top = DensityUtil.dip2px(getContext(), 5.0F);
            }
        });

        // The spinner stays visible until the handler receives code 0 or messageError.
        loadingBar.setVisibility(View.VISIBLE);


        refreshLayout.a(new com.scwang.smartrefresh.layout.e.d_2() {
            @Override
            public void a_(com.scwang.smartrefresh.layout.a.i layout) {
                // Resetting page here means the next load-more after a refresh asks for page 2
                // again.
                page = 1;
                loadGroups();
            }
        });
        refreshLayout.a(new com.scwang.smartrefresh.layout.e.b_2() {
            @Override
            public void a(com.scwang.smartrefresh.layout.a.i layout) {
                // Raised before the call so that the request names the next page. Example: after
                // page 1, load-more asks for page 2. If that fails, page goes back to 1, and the
                // next attempt asks for page 2 again.
                page++;
                Log.d("tag", "加载更多" + page);
                loadMoreGroups(page);
            }
        });
        // The first load, which starts as soon as the view is built. Its result arrives through
        // the handler.
        loadGroups();

        //点击刷新
        view.findViewById(R.id.tv_cs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the empty layout for the spinner before reloading page 1, so progress is
                // visible while the request runs.
                emptyLayout.setVisibility(View.GONE);
                loadingBar.setVisibility(View.VISIBLE);
                firstLoad = true;
                page = 1;
                loadGroups();
            }
        });
    }

    @Override
    public void onGroupClick(View view, int pos) {
        // Does nothing while the list is empty, for example before the first page arrives.
        if ((groups != null && groups.size() > 0)) {
            Intent intent = new Intent(getContext(), GroupMoreActivity.class);
            Bundle bundle = new Bundle();
            // The cast holds because the field is an ArrayList, which implements Serializable.
            bundle.putSerializable("grouplist", (Serializable) groups);
            intent.putExtra("position", pos);
            intent.putExtras(bundle);

            startActivityForResult(intent, 1001);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventTracker.getInstance().logEvent(getActivity(), "斗图-分组界面-onCreateView");

        View view = inflater.inflate(R.layout.fragment_group, container, false);
        // 设备宽度
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);

        Display display = windowManager.getDefaultDisplay();
        final int width = display.getWidth();

        // Worked example: a width of 1080, a spacing of 20 and a spanCount of 3 give (1080 - 20*4)
        // / 3 = 333 px. Integer division drops any remainder.
        itemWidth = (width - itemSpacing * (BaseStickerFragment.spanCount + 1)) / (BaseStickerFragment.spanCount);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the icon choice from initViews on every resume, so the icon follows the current
        // WxUtil.getWxData() value.
        if (WxUtil.getWxData()){
            miniProgramHint.setVisibility(View.GONE);
            menuButton.setImageResource(R.mipmap.icon_xiaochengxu);
        }else {
            miniProgramHint.setVisibility(View.GONE);
            menuButton.setImageResource(R.mipmap.icon_xiaochengxu_dian);
        }
        miniProgramHint.setVisibility(View.GONE);
    }


}
