/*
 * Hosts the app's four main pages in a pager driven by a bottom tab bar, and holds back all setup
 * until external-storage write access is granted. onCreate only inflates the layout. initApp then
 * starts analytics, builds the views and fragments and hides the top bar. It runs at once when
 * write access is already held, or later from onRequestPermissionsResult. Tab selections switch
 * the pager without animation and toggle the floating button and top container; the button appears
 * only on the third tab, where the top container is shown as well. The floating button opens a
 * bottom menu whose three entries each check read access before opening a picker or the drawing
 * screen.
 */
package com.garteto.doutu.Activitys;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.analytics.sdk.core.AnalyticsAgent;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.coolapps.doutu.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.garteto.doutu.Views.MyViewPager;
import com.garteto.doutu.adapter.FragmentListAdapter;
import com.garteto.doutu.bottompopfragmentmenu.BottomMenuFragment;
import com.garteto.doutu.bottompopfragmentmenu.MenuItem;
import com.garteto.doutu.bottompopfragmentmenu.MenuItemOnClickListener;
import com.garteto.doutu.sticker.BaseStickerFragment;
import com.garteto.doutu.sticker.GifListFragment;
import com.garteto.doutu.sticker.GroupFragment;
import com.garteto.doutu.sticker.MixFragment;
import com.garteto.doutu.sticker.SettingsFragment;
import com.garteto.doutu.utils.RateUtils;
import com.garteto.doutu.Utils.WxUtil;
import com.garteto.doutu.image_selector.ImageSelectorBuilder;
import com.garteto.doutu.sketch.SketchActivity;
import com.garteto.doutu.video_selector.ImageDir;
import com.garteto.doutu.video_selector.PhotoSelectorActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐、制作、动图、我的四个页面的容器Activity，另外管理浮动按钮
 */

public class RootActivity extends BaseActivity implements BottomNavigationBar.OnTabSelectedListener {

    private final static String TAG = RootActivity.class.getCanonicalName();

    ImageView menuIcon;
    BottomNavigationBar bottomBar;
    RelativeLayout adContainer;
    MyViewPager contentPager;
    ImageView ratingIcon;
    FragmentListAdapter pagerAdapter;
    BaseStickerFragment gifFragment;
    Fragment recommendFragment, makeFragment,settingsFragment;
    private Button floatGifButton;
    public TextView titleView;
    /**
     * Time in milliseconds of the last back press that showed the exit hint; starting at 0 makes
     * the first press always show the hint, since the gap from 0 is far above 2000.
     */
    private long lastTime = 0;
    RelativeLayout topContainer;
    ImageView miniProgramHint;
    boolean ready = true;

    /**
     * Kept in step with topContainer's visibility by hideTopContainer and showTopContainer; it
     * changes only when topContainer was found in the layout.
     */
    public boolean topContainerVisible = true;

    /**
     * Must run after setContentView, since every lookup here depends on that layout; it builds the
     * tab bar and listeners first and ends by filling the pager through initFragments.
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        miniProgramHint = (ImageView) findViewById(R.id.generator_xiaochengxu_zhishi);
        miniProgramHint.setVisibility(View.GONE);
        topContainer = (RelativeLayout) findViewById(R.id.generator_top_container);
        menuIcon = (ImageView) findViewById(R.id.generator_menu_show);
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WxUtil.toWxProgram();
            }
        });
        ratingIcon = (ImageView) findViewById(R.id.generator_content_showPingfen);
        ratingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RateUtils.rateApp(RootActivity.this);
            }
        });
        bottomBar = (BottomNavigationBar) findViewById(R.id.generator_page_indicator);
        bottomBar.setMode(BottomNavigationBar.MODE_FIXED);
        // Removes any earlier items so building the bar again does not stack duplicate tabs.
        bottomBar.clearAll();

        // Tab order here must match the fragment order in initFragments, because onTabSelected
        // passes the tab position straight to the pager.
        bottomBar.addItem(new BottomNavigationItem(R.drawable.icon_tuijian, "推荐").setActiveColorResource(R.color.appTintColor))
                .addItem(new BottomNavigationItem(R.drawable.icon_zhizuo, "制作").setActiveColorResource(R.color.appTintColor))
                .addItem(new BottomNavigationItem(R.drawable.icon_dong, "动图").setActiveColorResource(R.color.appTintColor))
                .addItem(new BottomNavigationItem(R.drawable.wode_icon, "我的").setActiveColorResource(R.color.appTintColor))
                .setFirstSelectedPosition(0)
                .initialise();
        // Set after initialise, so the starting selection of tab 0 reaches no listener and that
        // page's state has to be set by the caller.
        bottomBar.setTabSelectedListener(this);
        contentPager = (MyViewPager) findViewById(R.id.generator_content_viewPager);
        // The limit counts pages kept on each side of the current one, so 4 keeps all four pages
        // alive and switching tabs does not rebuild them.
        contentPager.setOffscreenPageLimit(4);
        floatGifButton = (Button) findViewById(R.id.float_gif_button);
        // Starts hidden. Only tab position 2 in onTabSelected() makes it visible.
        floatGifButton.setVisibility(View.GONE);
        floatGifButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectDialog(v);

            }
        });
        initFragments();
        showBannerAd();
    }



    /**
     * The order of addFragment calls fixes the page indices 0 to 3 used by onTabSelected().
     */
    private void initFragments() {
        recommendFragment = new GroupFragment();
        makeFragment = MixFragment.newInstance(this);
        gifFragment = GifListFragment.newInstance();
        settingsFragment = SettingsFragment.newInstance();
        pagerAdapter = new FragmentListAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(recommendFragment);
        pagerAdapter.addFragment(makeFragment);
        pagerAdapter.addFragment(gifFragment);
        pagerAdapter.addFragment(settingsFragment);
        contentPager.setAdapter(pagerAdapter);

    }

    /**
     * Called for tabs 0, 1 and 3; the hint is hidden in every case, but the container and flag
     * change only when the container exists.
     */
    public void hideTopContainer() {
        miniProgramHint.setVisibility(View.GONE);
        if (topContainer != null) {
            topContainer.setVisibility(View.GONE);
            topContainerVisible = false;
        }
    }

    /**
     * Used for tabs 2 and 4; WxUtil.getWxData() picks the menu icon, true giving icon_xiaochengxu
     * and false icon_xiaochengxu_dian, while the hint stays hidden and the menu icon itself is
     * hidden at the end either way.
     */
    public void showTopContainer() {
        if (topContainer != null) {
            topContainer.setVisibility(View.VISIBLE);
            topContainerVisible = true;

            if (WxUtil.getWxData()) {
                miniProgramHint.setVisibility(View.GONE);
                menuIcon.setImageResource(R.mipmap.icon_xiaochengxu);
            } else {
                miniProgramHint.setVisibility(View.GONE);
                menuIcon.setImageResource(R.mipmap.icon_xiaochengxu_dian);
            }
        }
        menuIcon.setVisibility(View.GONE);
    }

    /*
    check the permission to write external storage
     */
    private boolean hasStoragePermission() {
        // Only write access is tested here, although requestStoragePermission asks for read access
        // too.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }


    private void requestStoragePermission() {
        // Read and write are requested together under request code 1; the answer arrives in
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    /**
     * If the system says an explanation is due, a dialog with the settings text comes first and
     * the single permission is requested only when the user confirms; cancelling just closes the
     * dialog. Otherwise the request goes out directly.
     */
    private void requestPermissionWithRationale(final String permission, final String rationale, final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new MaterialDialog.Builder(this).content(getString(R.string.setting_permissions)).
                    positiveText(getResources().getString(R.string.mis_action_done)).onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog
                                            dialog, DialogAction which) {
                    dialog.dismiss();
                    ActivityCompat.requestPermissions(RootActivity.this,
                            new String[]{permission},
                            requestCode);
                }
            }).negativeText(android.R.string.cancel).onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    dialog.dismiss();
                }
            }).cancelable(true).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    /**
     * Each branch sets the floating button and top container for the chosen page and logs one
     * analytics event. Example: tab 2 shows the button and the container; tabs 0, 1 and 3 hide
     * both.
     */
    @Override
    public void onTabSelected(int position) {
        if (position == 0) {
            floatGifButton.setVisibility(View.GONE);
            hideTopContainer();
            AnalyticsAgent.getInstance().onEvent(this, "斗图-主界面-推荐按钮");
        } else if (position == 1) {
            floatGifButton.setVisibility(View.GONE);
            hideTopContainer();
            AnalyticsAgent.getInstance().onEvent(this, "斗图-主界面-制作按钮");
        } else if (position == 2) {
            floatGifButton.setVisibility(View.VISIBLE);
            showTopContainer();
            AnalyticsAgent.getInstance().onEvent(this, "斗图-主界面-动图按钮");
        }else if(position == 3){
            floatGifButton.setVisibility(View.GONE);
            hideTopContainer();
            AnalyticsAgent.getInstance().onEvent(this, "斗图-主界面-我的按钮");
        }else if (position == 4) {
            floatGifButton.setVisibility(View.GONE);

            showTopContainer();
            AnalyticsAgent.getInstance().onEvent(this, "斗图-主界面-我的按钮");
        }

        // Runs for any position, including one that matched no branch; false skips the scroll
        // animation so the page changes at once.
        contentPager.setCurrentItem(position, false);
    }

    @Override
    public void onTabUnselected(int position) {
    }

    @Override
    public void onTabReselected(int position) {

    }


    /**
     * Runs only once write access is confirmed, from onCreate or from the permission callback.
     * Analytics is prepared and initialised before its first event, and the views are built before
     * hideTopContainer touches them.
     */
    void initApp() {
        AnalyticsAgent.getInstance().prepare();

        AnalyticsAgent.getInstance().init(getApplicationContext());
        AnalyticsAgent.getInstance().onEvent(this,"斗图-制作界面-onCreate");

        // Obtain the FirebaseAnalytics instance.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        initViews();
        // The first page starts with the top container hidden, matching position 0 in onTabSelected().
        hideTopContainer();
    }

    /**
     * Finds the ad container on the first call and caches it, so it works once the layout is set,
     * whether or not initViews has run.
     */
    @Override
    public ViewGroup getBannerView() {
        if (adContainer == null)
            adContainer = (RelativeLayout) findViewById(R.id.generator_ads_container);
        return adContainer;
    }

    @Override
    public ViewGroup getFloatView() {
        // This screen supplies no floating view container.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the permission check so the views exist whether initApp runs
        // now or later from the permission callback.
        setContentView(R.layout.generator_f_layout);

        // Without write access only the layout is set up; the rest waits for the user's answer.
        if (hasStoragePermission()) {
            initApp();
        } else {
            requestStoragePermission();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the analytics init done in initApp and runs before the base teardown.
        AnalyticsAgent.getInstance().release(getApplicationContext());
        super.onDestroy();
    }

    @Override
    public void onDismiss(int stack) {

        super.onDismiss(stack);
    }


    /**
     * Back needs two presses within 2000 ms to exit. Example: a press at t=10000 shows the hint
     * and stores 10000; a press at t=11500 gives a gap of 1500, not over 2000, so the process
     * ends; a press at t=13000 instead gives 3000 and only shows the hint again. Other keys go to
     * the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Back always returns true here, so the default back handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long now = System.currentTimeMillis();
            if (now - lastTime > 2000) {
                showToast("再按一次退出程序", 40);
                lastTime = now;
            } else {
                // Ends the whole process rather than finishing only this activity.
                System.exit(0);   //常规java、c#的标准退出法，返回值为0代表正常退出
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    /**
     * Decides by checking the current write permission rather than by reading grantResults:
     * granted runs initApp, denied shows a toast and may ask again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)
        {
            Toast.makeText(this, "未能获取到读写sd卡权限!", Toast.LENGTH_SHORT).show();
            // Asks again only while the system still shows the request; after "never ask again"
            // it would deny at once, over and over.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                requestStoragePermission();
        } else
            initApp();
    }

    /**
     * Refreshes the menu icon from WxUtil.getWxData() whenever the screen returns; the null check
     * covers a resume while permission is still pending, when initApp has not looked the views up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (miniProgramHint != null && menuIcon != null) {
            if (WxUtil.getWxData()) {
                miniProgramHint.setVisibility(View.GONE);
                menuIcon.setImageResource(R.mipmap.icon_xiaochengxu);
            } else {
                if (miniProgramHint.getVisibility() == View.GONE) {
                    miniProgramHint.setVisibility(View.GONE);
                } else {
                    miniProgramHint.setVisibility(View.GONE);
                }
                menuIcon.setImageResource(R.mipmap.icon_xiaochengxu_dian);
            }
            miniProgramHint.setVisibility(View.GONE);
        }
    }

    /**
     * A new three-entry bottom menu is built on each call and shown through the framework fragment
     * manager. Each entry first checks read access; if it is missing, the entry asks for it under
     * request code 101 and does nothing else, so the user must tap again after granting.
     */
    public void showSelectDialog(View view) {
        BottomMenuFragment bottomFragmentMenu = new BottomMenuFragment();
        List<MenuItem> buttonMenuItems = new ArrayList<MenuItem>();
        MenuItem mi1 = new MenuItem();
        mi1.setText(getString(R.string.pictures_gif));
        mi1.setStyle(MenuItem.MenuItemStyle.COMMON);
        mi1.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomFragmentMenu, mi1) {

            @Override
            public void onClickMenuItem(View v, MenuItem dfmi) {

                int permissionRead = ActivityCompat.checkSelfPermission(RootActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                if (permissionRead != PackageManager.PERMISSION_GRANTED) {
                    requestPermissionWithRationale(Manifest.permission.READ_EXTERNAL_STORAGE,
                            getString(R.string.setting_permissions),
                            101);
                } else {
                    // Opens a multi-select picker, with request code 0 for its result.
                    ImageSelectorBuilder.create()
                            .multiSelect(true)
                           .maxCount(100) // 最大GIF图片数量
                            .build()
                            .start(RootActivity.this, 0);
                }
            }
        });

        MenuItem mi2 = new MenuItem();
        mi2.setText(getString(R.string.video_Gif));
        mi2.setStyle(MenuItem.MenuItemStyle.COMMON);
        mi2.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomFragmentMenu, mi2) {

            @Override
            public void onClickMenuItem(View v, MenuItem dfmi) {

                int permissionRead = ActivityCompat.checkSelfPermission(RootActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                if (permissionRead != PackageManager.PERMISSION_GRANTED) {
                    requestPermissionWithRationale(Manifest.permission.READ_EXTERNAL_STORAGE,
                            getString(R.string.setting_permissions),
                            101);
                } else {
                    Intent intent = new Intent(RootActivity.this, PhotoSelectorActivity.class);
                    intent.putExtra("loadType", ImageDir.Type.VEDIO.toString());
                    // 1048576 is 1024 × 1024, sent as the picker's sizeLimit extra.
                    intent.putExtra("sizeLimit", 1048576);
                    startActivity(intent);
                }
            }
        });

        MenuItem mi3 = new MenuItem();
        mi3.setText("手绘");
        mi3.setStyle(MenuItem.MenuItemStyle.COMMON);
        mi3.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomFragmentMenu, mi2) {

            @Override
            public void onClickMenuItem(View v, MenuItem dfmi) {
                int permissionRead = ActivityCompat.checkSelfPermission(RootActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                if (permissionRead != PackageManager.PERMISSION_GRANTED) {
                    requestPermissionWithRationale(Manifest.permission.READ_EXTERNAL_STORAGE,
                            getString(R.string.setting_permissions),
                            101);
                }
                else{
                    Intent intent = new Intent(RootActivity.this, SketchActivity.class);
                    startActivity(intent);
                }

            }
        });



        // The order of adding sets the order shown: image GIF, video GIF, then drawing.
        buttonMenuItems.add(mi1);
        buttonMenuItems.add(mi2);
        buttonMenuItems.add(mi3);


        bottomFragmentMenu.setMenuItems(buttonMenuItems);
        bottomFragmentMenu.show(getFragmentManager(), "BottomMenuFragment");
    }
}
