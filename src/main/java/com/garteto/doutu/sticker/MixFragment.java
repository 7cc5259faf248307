/*
 * Hosts a two-tab screen: an indicator strip above a ViewPager whose pages are a BodyFragment and
 * a FaceTabFragment. onCreateView only inflates the layout. onViewCreated then calls initViews,
 * which wires the header buttons and calls tryLoadData to build the titles, the indicator
 * navigator and, last, the pager adapter. One titles list sets both the tab count and the page
 * fragments, so tabs and pages share one order and index. onResume refreshes the menu icon from
 * WxUtil each time the fragment resumes.
 */
package com.garteto.doutu.sticker;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.coolapps.doutu.R;
import com.garteto.doutu.Activitys.RootActivity;
import com.garteto.doutu.Fragment.BodyFragment;
import com.garteto.doutu.adapter.FragmentListAdapter;
import com.garteto.doutu.Utils.WxUtil;
import com.garteto.doutu.utils.RateUtils;
import com.tracker.analytics.event.EventTracker;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class MixFragment extends BaseStickerFragment {


    ViewPager viewPager;
    MagicIndicator indicator;
    FragmentListAdapter pagerAdapter;
    ArrayList<String> titles;
    ImageView  menuButton;
    ImageView  ratingButton;
    ImageView  miniProgramHint;

    /**
     * Per instance, so a destroyed activity is not kept alive by the class.
     */
    RootActivity rootActivity;

    /**
     * Creates the fragment and stores the given activity on that instance before returning it.
     */
    public static MixFragment newInstance(RootActivity rootActivity) {
        MixFragment mixFragment = new MixFragment();
        mixFragment.rootActivity = rootActivity;
        return mixFragment;
    }


    /**
     * Runs from onViewCreated, so every findViewById here sees the inflated layout. The buttons
     * are wired before tryLoadData builds the tabs.
     */
    private void initViews(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.view_pager_mix);
        indicator = (MagicIndicator) view.findViewById(R.id.indicator_mix);

        menuButton = (ImageView)view.findViewById(R.id.generator_menu_show);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WxUtil.toWxProgram();
            }
        });
        miniProgramHint = (ImageView)view.findViewById(R.id.generator_xiaochengxu_zhishi);
        // The hint ends up hidden in both branches. Only the menu icon varies with
        // WxUtil.getWxData().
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
        // Called last so that viewPager and indicator are already assigned when the navigator and
        // pager are bound to them.
        tryLoadData();

    }

    private void tryLoadData() {

        // Rebuilt on each call, so repeated calls never grow the list past these two entries.
        titles = new ArrayList<>();
        titles.add("身体");
        titles.add("脸部");

        net.lucode.hackware.magicindicator.b.a.a_2 commonNavigator = new net.lucode.hackware.magicindicator.b.a.a_2(getActivity());
        commonNavigator.setAdapter(new net.lucode.hackware.magicindicator.b.a.a.a_2() {
            @Override
            public int a() {
                // Reports the tab count: 0 if titles is null, and 2 after the two titles above are
                // added.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public net.lucode.hackware.magicindicator.b.a.a.c_2 a(Context context) {
                net.lucode.hackware.magicindicator.b.a.b.a_2 indicator = new net.lucode.hackware.magicindicator.b.a.b.a_2(context);
                indicator.setMode(1);

                return indicator;
            }

            @Override
            public net.lucode.hackware.magicindicator.b.a.a.d_2 a(Context context, final int index) {
                net.lucode.hackware.magicindicator.b.a.d.a_2 colorTransitionPagerTitleView = new net.lucode.hackware.magicindicator.b.a.d.a_2(context);
                colorTransitionPagerTitleView.setNormalColor(Color.GRAY);
                colorTransitionPagerTitleView.setSelectedColor(Color.BLACK);
                // The title view shows the entry at index, and tapping it moves the pager to the
                // same index, because pages are created in the same order as titles.
                colorTransitionPagerTitleView.setText(titles.get(index));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                        // Index 0 is logged with one event name and every other index with a
                        // second name. With two titles, the second name covers only index 1.
                        if (index == 0) {
                            EventTracker.getInstance().logEvent(getActivity(), "斗图-制作面-身体按钮");
                        } else {
                            EventTracker.getInstance().logEvent(getActivity(), "斗图-制作面-头部按钮");

                        }

                    }
                });

                return colorTransitionPagerTitleView;
            }
        });
        indicator.setNavigator(commonNavigator);
        net.lucode.hackware.magicindicator.d_2.a(indicator, viewPager);
        // This builds and sets the pager adapter, and it depends on titles being filled above.
        setupPager();
    }


    /**
     * Creates exactly one page per title, in titles order. Any title other than the two known ones
     * falls back to a BodyFragment, so the page count always equals the title count.
     */
    private void setupPager() {

        // Uses this fragment's child fragment manager, so the page fragments follow this
        // fragment's view.
        pagerAdapter = new FragmentListAdapter(getChildFragmentManager());
        for (String title : titles) {
            if ("身体".equals(title)) {
                pagerAdapter.addFragment(BodyFragment.newInstance(title));
            } else if ("脸部".equals(title)) {
                pagerAdapter.addFragment(FaceTabFragment.newInstance(title));
            } else {

                pagerAdapter.addFragment(BodyFragment.newInstance(title));
            }
        }
        viewPager.setAdapter(pagerAdapter);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventTracker.getInstance().logEvent(getActivity(), "斗图-制作界面-onCreateView");

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_mix, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // menuButton and miniProgramHint are assigned in initViews, which runs from onViewCreated
        // before onResume.
        if (WxUtil.getWxData()){
            miniProgramHint.setVisibility(View.GONE);
            menuButton.setImageResource(R.mipmap.icon_xiaochengxu);
        }else {
            miniProgramHint.setVisibility(View.GONE);
            menuButton.setImageResource(R.mipmap.icon_xiaochengxu_dian);
        }
        miniProgramHint.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are wired here rather than in onCreateView, so initViews always receives the
        // already-inflated view.
        initViews(view);
    }

}
