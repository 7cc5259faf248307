/*
 * Shows the body material categories as tabs over a pager, with one BodyCommon page per category.
 * After the view is created it fetches the category list with OkHttp. On an OkHttp thread the
 * callback parses the category names into bodyTitle and posts setData to the main looper, which
 * builds the pages and binds the tab strip to the pager. A failed or unreadable answer posts the
 * error layout instead, and both posted tasks return early once the fragment is no longer added.
 */
package com.garteto.doutu.Fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.garteto.doutu.Base.CusRelatieLayout;
import com.garteto.doutu.Base.Material;
import com.garteto.doutu.R;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BodyFragment extends Fragment {

    private ArrayList<BodyCommon> bodyCommonArrayList = new ArrayList<>();
    private ArrayList<Material.Categories> bodyCate = new ArrayList<>();
    /**
     * Written on the OkHttp thread before the post and read on the main thread by setData and the
     * adapter, which takes its page count and titles from it.
     */
    private String[] bodyTitle;
    private ViewPager bodyViewpager;

    // 加载
    private ProgressBar common_pb_load;

    private CusRelatieLayout noscroll_layout;

    private SlidingTabLayout body_sliding;

    /**
     * title is not used, and the fragment is given no arguments.
     */
    public static BodyFragment newInstance(String title) {
        BodyFragment fragment = new BodyFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_body, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only cate1 is sent, and the cate2 names of the returned categories become the tab
        // titles.
        initData(System.getProperty("doutu.makerUrl", "https://www.doutula.com") + "/maker/material?cate1=身体", view);// 请求网络加载分类
    }

    private void initData(String url, final View view) {
        try {
            OkHttpClient mHttpClient = new OkHttpClient();
            Request request = new Request.Builder().get().url(url).build();
            final Call call = mHttpClient.newCall(request);

            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // OkHttp calls back on its own thread, so the view changes are posted to the
                    // main looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded()) return;// 已离开界面
                            // ==制作身体界面统计
                            ZhugeSDK.getInstance().track(getActivity(), "斗图-制作面-身体按钮-" + getString(R.string.networkno));
                            Toast.makeText(getContext(), getString(R.string.networkno), Toast.LENGTH_SHORT).show();
                            // ==加载网络错误界面
                            noscroll_layout.setVisibility(View.VISIBLE);
                            // ==旋转加载
                            common_pb_load.setVisibility(View.GONE);
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        String res = response.body().string();
                        Gson gson = new Gson();
                        // Gson returns null for an empty body, so the next line throws; the catch
                        // below then turns that into the failure path.
                        Material material = gson.fromJson(res, Material.class);
                        ArrayList<String> catename = new ArrayList<>();
                        if (material.getCategories() != null) {
                            // bodyCate is a field; it is cleared here, so a recreated view's load
                            // does not add the categories a second time.
                            bodyCate.clear();
                            Collections.addAll(bodyCate, material.getCategories());
                            for (int i = 0; i < bodyCate.size(); i++) {
                                Material.Categories cate = bodyCate.get(i);
                                catename.add(cate.getCate2());
                            }
                        }

                        // Without categories this is an empty array, and setData builds a pager
                        // with no pages.
                        bodyTitle = catename.toArray(new String[catename.size()]);

                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (!isAdded()) return;// 已离开界面
                                noscroll_layout.setVisibility(View.GONE);
                                common_pb_load.setVisibility(View.GONE);
                                // setData reads its views from the fields that initView set, not
                                // from the view passed in.
                                setData(view);
                            }
                        });
                    } catch (Exception e) {
                        // A read or parse failure is handled as a failed request: error view, no
                        // spinner.
                        Log.i("******", "可能返回数据出错" + response);
                        e.printStackTrace();
                        onFailure(call, new IOException(e));
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView(View view) {
        bodyViewpager = (ViewPager) view.findViewById(R.id.body_viewpager);
        body_sliding = (SlidingTabLayout) view.findViewById(R.id.body_sliding);
        noscroll_layout = (CusRelatieLayout) view.findViewById(R.id.noscroll_layout);
        noscroll_layout.setVisibility(View.GONE);// 默认不显示
        common_pb_load = (ProgressBar) view.findViewById(R.id.common_pb_load);
    }

    private void setData(View view) {
        // ==初始化界面
        bodyCommonArrayList.clear();
        for (int i = 0; i < bodyTitle.length; i++) {
            // 0 makes each page request the body category, and the tab title also serves as that
            // page's cate2.
            BodyCommon bodyCommon = BodyCommon.newInstance(bodyTitle[i], 0);
            bodyCommonArrayList.add(bodyCommon);
        }

        // The child fragment manager makes the pages belong to this fragment; getItem returns the
        // instance built above, so each page's arguments come from bodyTitle.
        bodyViewpager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return bodyCommonArrayList.get(position);
            }

            @Override
            public int getItemPosition(Object object) {

                // The default result is POSITION_UNCHANGED, so notifyDataSetChanged keeps the
                // pages that already exist.
                return super.getItemPosition(object);
            }

            @Override
            public int getCount() {
                return bodyTitle.length;
            }


            @Override
            public CharSequence getPageTitle(int position) {
                return bodyTitle[position];
            }
        });


        bodyViewpager.getAdapter().notifyDataSetChanged();

        // The tab strip is bound after the adapter is set, with bodyTitle as its labels.
        body_sliding.setViewPager(bodyViewpager, bodyTitle);


        // Keeps up to four pages on each side of the current one alive, so nearby categories are
        // not rebuilt when the user swipes back to them.
        bodyViewpager.setOffscreenPageLimit(4);

        bodyViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.d("TAG", "onPageScrolled:+++++" + position);
            }

            @Override
            public void onPageSelected(int position) {
                // Tracks the selected page by its index, not by its title.
                ZhugeSDK.getInstance().track(getActivity(), "斗图-制作面-身体按钮-身体标题-" + position);// 判断点击那个界面
                Log.i("******onPageSelected", "" + position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d("TAG", "onPageScrollStateChanged:+++++" + state);
            }
        });

    }

}
