/*
 * Pages through a group listing scraped from a web page with Jsoup and shows it in a three-column
 * grid with pull-to-refresh and load-more; tapping a group opens a detail screen. onCreateView
 * wires the views, starts the first load and then registers the listeners. Each load runs a new
 * LoadAsync. Its background step fetches page curPage, either rebuilds or appends to
 * doutuGroupsList, and publishes a fresh copy as loadList; onPostExecute then hands loadList to
 * the adapter and settles the refresh layout. isRefresh and curPage are shared between the
 * listeners and the task: refresh restarts at page 1 and replaces the list, load-more advances a
 * page and appends, and a failed load-more steps curPage back.
 */
package com.garteto.doutu.Fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lafonapps.common.rate.AppRater;
import com.garteto.doutu.Activitys.GroupMoreActivity;
import com.garteto.doutu.Adapter.GroupAdapter;
import com.garteto.doutu.Base.CusRelatieLayout;
import com.garteto.doutu.Models.DoutuGroup;
import com.garteto.doutu.R;
import com.garteto.doutu.utils.DensityUtil;
import com.garteto.doutu.Utils.WxUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class GroupFragment extends Fragment implements GroupAdapter.onGroupItemClickListen {
    /**
     * The page number is appended directly, so page 2 fetches this base followed by "2".
     */
    private static final String FIRSTURL = "http://www.bbsnet.com/doutu/page/";

    private RecyclerView group_recyclerview;
    private SmartRefreshLayout group_refreshlayout;
    private GroupAdapter groupAdapter;
    /**
     * Holds the groups from every page loaded so far; only the background step changes it.
     */
    private ArrayList<DoutuGroup> doutuGroupsList = new ArrayList<>();
    /**
     * The copy the adapter shows. After a successful fetch it is replaced by a new copy rather
     * than changed in place, so the list the adapter holds is not changed on the background
     * thread.
     */
    private ArrayList<DoutuGroup> loadList = new ArrayList<>();
    /**
     * When true, the next successful fetch replaces the list; when false, it appends.
     */
    private boolean isRefresh = true;
    /**
     * The page to fetch next; 1 is the first page.
     */
    private int curPage = 1;
    private CusRelatieLayout noscroll_layout;
    private ProgressBar mProgressBar;
    private ImageView showPingfenBtn;
    private ImageView menuBtn, showXiaochengxu;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ZhugeSDK.getInstance().track(getActivity(), "斗图-分组界面-onCreateView");
        View view = inflater.inflate(R.layout.fragment_group, container, false);
        initView(view);
        refreshData();
        initEvent(view);
        return view;
    }

    private void initView(View view) {
        menuBtn = (ImageView) view.findViewById(R.id.generator_menu_show);
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WxUtil.toWxProgram();
            }
        });


        showXiaochengxu = (ImageView) view.findViewById(R.id.generator_xiaochengxu_zhishi);
        // The hint and icon depend on WxUtil.getWxData(); onResume repeats this check, so a change
        // while away shows on return.
        if (WxUtil.getWxData()) {
            showXiaochengxu.setVisibility(View.GONE);
            menuBtn.setImageResource(R.mipmap.icon_xiaochengxu);
        } else {
            showXiaochengxu.setVisibility(View.VISIBLE);
            menuBtn.setImageResource(R.mipmap.icon_xiaochengxu_dian);
        }
        showPingfenBtn = (ImageView) view.findViewById(R.id.generator_content_showPingfen);
        showPingfenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppRater.defaultAppRater.goRating(getActivity());
            }
        });
        noscroll_layout = (CusRelatieLayout) view.findViewById(R.id.noscroll_layout);
        mProgressBar = (ProgressBar) view.findViewById(R.id.common_pb_load);
        group_refreshlayout = (SmartRefreshLayout) view.findViewById(R.id.group_refreshlayout);
        group_recyclerview = (RecyclerView) view.findViewById(R.id.group_recyclerview);
        // Three columns, scrolling vertically.
        group_recyclerview.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
        // The adapter starts with the empty loadList; each finished load hands it the current
        // loadList.
        groupAdapter = new GroupAdapter(getContext(), loadList);
        groupAdapter.setOnGroupItemClickListen(this);
        group_recyclerview.setAdapter(groupAdapter);
        group_recyclerview.setHasFixedSize(true);
        group_recyclerview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds a 10dp gap, converted to pixels, above every item.
                outRect.top = DensityUtil.dip2px(getContext(), 10);
            }
        });
    }

    private void refreshData() {
        // A new task is created for each load, because an AsyncTask instance can be executed only
        // once.
        new LoadAsync().execute();
    }

    private void initEvent(View view) {
        group_refreshlayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Advances the page before fetching, so the task requests the next page and
                // appends it.
                isRefresh = false;
                curPage++;
                refreshData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isRefresh = true;
                curPage = 1;
                refreshData();
            }
        });

        noscroll_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The overlay is shown after a failed load; tapping it hides it, shows the
                // progress bar and restarts from page 1.
                noscroll_layout.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.VISIBLE);
                isRefresh = true;
                curPage = 1;
                refreshData();
            }
        });
    }

    @Override
    public void setGrouponClickListener(View view, int position) {
        // Clicks are ignored while nothing has been loaded.
        if (loadList != null && loadList.size() > 0) {
            Intent intent = new Intent(getContext(), GroupMoreActivity.class);
            Bundle bundle = new Bundle();
            // The copy the adapter shows is passed, so position indexes loadList, which the
            // loading task never changes; request code 1001 identifies the result.
            bundle.putSerializable("grouplist", loadList);
            intent.putExtra("position", position);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1001);
        }
    }


    /**
     * The Boolean parameters passed to doInBackground are not read; the result reports whether the
     * page was fetched and parsed.
     */
    private class LoadAsync extends AsyncTask<Boolean, String, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Load-more is enabled again before every fetch.
            group_refreshlayout.setEnableLoadMore(true);
        }

        @Override
        protected Boolean doInBackground(Boolean... aBoolean) {
            // The URL is built from curPage as it stands when the background step starts.
            final String url = FIRSTURL + curPage;
            Log.d("nihaoma", "url :" + url);
            try {
                // A network or HTTP error throws here and ends in the catch, which returns false
                // with both lists unchanged.
                Document document = Jsoup.connect(url).get();
                // A refresh empties the list once the page is fetched, so a failed refresh keeps it.
                if (isRefresh) {
                    doutuGroupsList.clear();
                }
                // Each thumbnail block inside the main column is one group.
                Elements content = document.select("div.mainleft").select("div.thumbnail");
                for (Element el : content) {
                    // Jsoup returns an empty string for a missing attribute, so title is never
                    // null here.
                    String title = el.select("a").attr("title");
                    // skip an entry with an unwanted title
                    if (title.contains("污") || title.contains("色情") || title.contains("奶子")) {
                        Log.i("******", "不健康的");
                        continue;
                    }
                    String imgUrl = el.select("img").attr("src");
                    String assets = "";
                    String path = el.select("a").attr("href");
                    // assets is the title text before the first "["; for example "abc[12P]" gives
                    // "abc", and a title without "[" leaves assets empty.
                    if (title != null && !title.equals("") && title.contains("[")) {
                        assets = title.substring(0, title.indexOf("["));
                    }
                    DoutuGroup doutuGroup = new DoutuGroup(title, assets, imgUrl, path);
                    doutuGroupsList.add(doutuGroup);
                }
                // Publishes a new copy for the adapter, which is handed over on the main thread in
                // onPostExecute.
                loadList= new ArrayList<>(doutuGroupsList);
                // This returns true even when the page produced no entries.
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (!isAdded()) return;// 已离开界面
            // Both outcomes finish the refresh or load-more animation that matches isRefresh and
            // clear the no-more-data flag.
            if (aBoolean) {
                if (isRefresh) {
                    group_refreshlayout.finishRefresh();
                    group_refreshlayout.setNoMoreData(false);
                } else {
                    group_refreshlayout.finishLoadMore();
                    group_refreshlayout.setNoMoreData(false);
                }
                noscroll_layout.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
            } else {
                Toast.makeText(getContext(), "加载失败", Toast.LENGTH_SHORT).show();
                if (isRefresh) {
                    group_refreshlayout.finishRefresh();
                    group_refreshlayout.setNoMoreData(false);
                } else {
                    group_refreshlayout.finishLoadMore();
                    group_refreshlayout.setNoMoreData(false);
                    curPage--;// 失败的页下次重新加载
                }
                noscroll_layout.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
            }
            // This runs in both outcomes; after a failure loadList is still the previous copy, so
            // the grid stays as it was.
            groupAdapter.setGroupList(loadList);
            groupAdapter.notifyDataSetChanged();

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks the mini-program state each time the fragment resumes, so the icon and hint
        // stay current.
        if (WxUtil.getWxData()) {
            showXiaochengxu.setVisibility(View.GONE);
            menuBtn.setImageResource(R.mipmap.icon_xiaochengxu);
        } else {
            showXiaochengxu.setVisibility(View.VISIBLE);
            menuBtn.setImageResource(R.mipmap.icon_xiaochengxu_dian);
        }
    }
}
