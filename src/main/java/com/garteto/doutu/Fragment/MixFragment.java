/*
 * Builds a screen with two swipeable pages, a body page and a head page, under a tab strip, plus a
 * header button, a rating button and a floating ad. After the view is inflated, ini wires the
 * buttons and calls dispatchFloatAd. initData then fills the tab titles and binds the
 * MagicIndicator to the ViewPager, and setupViewPager attaches the two child fragments. The tab
 * titles and the adapter's pages share one order, so index 0 is the body page and index 1 the head
 * page. onResume repeats the header-button check, so the icon and hint follow any change in
 * WxUtil.getWxData().
 */
package com.garteto.doutu.Fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lafonapps.common.rate.AppRater;
import com.garteto.doutu.Activitys.BaseWebViewActivity;
import com.garteto.doutu.Activitys.RootActivity;
import com.garteto.doutu.Adapter.ViewPagerAdapter;
import com.garteto.doutu.BuildConfig;
import com.garteto.doutu.R;
import com.garteto.doutu.utils.NetworkUtil;
import com.garteto.doutu.Utils.WxUtil;
import com.garteto.doutu.Utils.showTuiaNavAdUtil;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class MixFragment extends CommonFragment{
    /**
     * Set only through newInstance; when the framework recreates this fragment through its
     * no-argument constructor, newInstance is not called and this stays null.
     */
    RootActivity mRootActivity;
    /**
     * Header button that calls WxUtil.toWxProgram; ini and onResume swap its icon according to
     * WxUtil.getWxData().
     */
    ImageView menuBtn;
    ImageView showPingfenBtn;
    /**
     * Hint view, shown only while WxUtil.getWxData() is false and paired then with the dotted icon
     * on menuBtn.
     */
    ImageView showXiaochengxu;
    /**
     * Tab labels held in an instance field that outlives the view, so initData clears it before
     * adding; without that, a recreated view would get four tabs instead of two.
     */
    ArrayList<String> titleList=new ArrayList<String>();

    MagicIndicator indicator;
    ViewPager viewPager;
    ViewPagerAdapter adapter;

    /**
     * Both page fragments are rebuilt by setupViewPager each time the view is created.
     */
    BodyFragment bodyFragment;
    FaceFragment faceFragment;

    /**
     * The activity goes into this instance's field, so a destroyed activity is not kept alive by
     * the class.
     */
    public static MixFragment newInstance(RootActivity rootActivity){
        MixFragment mixFragment=new MixFragment();

        mixFragment.mRootActivity = rootActivity;

        return mixFragment;
    }

    /**
     * Records an analytics event through ZhugeSDK on each view creation, then inflates the layout
     * without attaching it, because the framework attaches the returned view itself.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ZhugeSDK.getInstance().track(getActivity(),"斗图-制作界面-onCreateView");
        return inflater.inflate(R.layout.fragment_mix,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ini(view);
    }

    /**
     * viewPager and indicator are looked up first because initData reads them; listeners, the
     * floating ad and the pager are then set up in that order.
     */
    private void ini(View view){
        viewPager=view.findViewById(R.id.view_pager_mix);
        indicator=view.findViewById(R.id.indicator_mix);

        menuBtn=view.findViewById(R.id.generator_menu_show);
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WxUtil.toWxProgram();
            }
        });//跳转到小程序
        showXiaochengxu=view.findViewById(R.id.generator_xiaochengxu_zhishi);
        // True gives the plain icon and hides the hint; false shows the hint and the dotted icon.
        // onResume repeats this same branch.
        if (WxUtil.getWxData()==true){
            showXiaochengxu.setVisibility(View.GONE);
            menuBtn.setImageResource(R.mipmap.icon_xiaochengxu);

        }else {
            showXiaochengxu.setVisibility(View.VISIBLE);
            menuBtn.setImageResource(R.mipmap.icon_xiaochengxu_dian);
        }

        showPingfenBtn=view.findViewById(R.id.generator_content_showPingfen);
        showPingfenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRater.defaultAppRater.goRating(getActivity());
            }
        });

        dispatchFloatAd(view);//处理悬浮广告

        initData();

    }
    /**
     * Must run after viewPager and indicator are found, because both the navigator and
     * ViewPagerHelper.bind use them.
     */
    private void initData(){
        titleList.clear();
        titleList.add("身体");
        titleList.add("头部");

        CommonNavigator commonNavigator=new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count follows titleList, two here; an empty list would show no tabs.
                return titleList==null?0:titleList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransition=new ColorTransitionPagerTitleView(context);
                colorTransition.setNormalColor(Color.GRAY);
                colorTransition.setSelectedColor(Color.BLACK);
                colorTransition.setText(titleList.get(index));
                colorTransition.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                        // Any index other than 0 is logged as the head tab, which matches while
                        // there are exactly two tabs.
                        if (index==0){
                            ZhugeSDK.getInstance().track(getActivity(),"斗图-制作面-身体按钮");
                        }else {
                            ZhugeSDK.getInstance().track(getActivity(),"斗图-制作面-头部按钮");
                        }

                    }
                });
                return colorTransition;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator=new LinePagerIndicator(context);
                // MODE_WRAP_CONTENT sizes the underline to the title's content width rather than
                // the full tab width.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);

                return linePagerIndicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and page-selected callbacks to the indicator, so swiping
        // moves the highlight just as tapping does.
        ViewPagerHelper.bind(indicator,viewPager);

        setupViewPager();
    }
    /**
     * Pages are added in the same order as titleList, body then face, so tab index and page index
     * match; changing either order alone would mislabel the pages.
     */
    private void setupViewPager(){
        bodyFragment=BodyFragment.newInstance();
        faceFragment=FaceFragment.newInstance();
        // This fragment's child fragment manager is used, so the two child fragments follow this
        // fragment's view.
        adapter=new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(bodyFragment);
        adapter.addFragment(faceFragment);
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        // Runs after onViewCreated, so menuBtn and showXiaochengxu are already set; the check is
        // repeated here so that a change in WxUtil.getWxData() made while away shows on return.
        super.onResume();
        if (WxUtil.getWxData()==true){
            showXiaochengxu.setVisibility(View.GONE);
            menuBtn.setImageResource(R.mipmap.icon_xiaochengxu);
        }else {
            showXiaochengxu.setVisibility(View.VISIBLE);
            menuBtn.setImageResource(R.mipmap.icon_xiaochengxu_dian);
        }
    }

    /**
     * Decides the floating ad once per view. With no network, both ad views are hidden and the
     * method returns before any ad request or close listener is set. Otherwise the ad image is
     * loaded, and the build flavor picks which ad-slot page a click opens in BaseWebViewActivity,
     * passed under the key_ad_url extra.
     */
    private void dispatchFloatAd(final View view) {
        final RelativeLayout container = view.findViewById(R.id.fl_container);
        ImageView floatImageView = view.findViewById(R.id.float_image_view);

        if (!NetworkUtil.isAvailable(getActivity())) {
            floatImageView.setVisibility(View.GONE);
            container.setVisibility(View.GONE);
            return;
        }

        showTuiaNavAdUtil.showTuiaAd(getActivity(), floatImageView);

        // Flavor names are compared ignoring case; each of the four named flavors opens the same
        // web activity, with its own adslotId.
        if ("huawei".equalsIgnoreCase(BuildConfig.FLAVOR)) {
            floatImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), BaseWebViewActivity.class);
                    intent.putExtra("key_ad_url", "https://engine.lvehaisen.com/index/activity?appKey=YOUR_APP_KEY&adslotId=253793");
                    startActivity(intent);
                }
            });

        } else if ("vivo".equalsIgnoreCase(BuildConfig.FLAVOR)) {
            floatImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), BaseWebViewActivity.class);
                    intent.putExtra("key_ad_url", "https://engine.lvehaisen.com/index/activity?appKey=YOUR_APP_KEY&adslotId=273667");
                    startActivity(intent);
                }
            });

        } else if ("oppo".equalsIgnoreCase(BuildConfig.FLAVOR)) {
            floatImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), BaseWebViewActivity.class);
                    intent.putExtra("key_ad_url", "https://engine.lvehaisen.com/index/activity?appKey=YOUR_APP_KEY&adslotId=273668");
                    startActivity(intent);
                }
            });

        } else if ("xiaomi".equalsIgnoreCase(BuildConfig.FLAVOR)) {
            floatImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), BaseWebViewActivity.class);
                    intent.putExtra("key_ad_url", "https://engine.lvehaisen.com/index/activity?appKey=YOUR_APP_KEY&adslotId=273665");
                    startActivity(intent);
                }
            });

        } else {
            // Any other flavor hides both the image and its container, so no click handler is
            // attached.
            view.findViewById(R.id.float_image_view).setVisibility(View.GONE);
            container.setVisibility(View.GONE);
        }
        // The close handler is set for every flavor once the network check passes; removeAllViews
        // empties the container, so the ad cannot show again until the view is recreated.
        view.findViewById(R.id.float_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container.removeAllViews();
                container.setVisibility(View.GONE);
            }
        });

    }

}
