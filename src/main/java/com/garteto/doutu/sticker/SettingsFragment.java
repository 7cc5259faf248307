/*
 * Shows the settings menu as a vertical list built from two parallel static arrays, one of titles
 * and one of icons, and acts on a tap by matching the title text. The actions are rating the app,
 * opening FeedbackInputActivity, clearing the cache with a toast, and opening one of two web pages
 * through PrivacyPolicyWebActivity. onViewCreated calls initViews, which first loads the device's
 * launcher activities sorted by label and then wires the list and its click listener. shareApp
 * searches those launcher entries for this app by its label and sends its installed package file
 * through a chooser. onResume asks the adapter to redraw one row.
 */
package com.garteto.doutu.sticker;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.coolapps.doutu.R;
import com.lafonapps.common.feedback.activity.FeedbackInputActivity;
import com.lafonapps.common.feedback.activity.PrivacyPolicyWebActivity;
import com.lafonapps.common.feedback.activity.WenJuanActivity;
import com.garteto.doutu.adapter.SettingAdapter;
import com.garteto.doutu.Utils.SDFileHelper;
import com.garteto.doutu.Utils.WxUtil;
import com.garteto.doutu.utils.RateUtils;
import com.tracker.analytics.event.EventTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SettingsFragment extends Fragment {

    /**
     * Index i of menuTitles pairs with index i of menuIcons, so the two arrays must keep the same
     * length and order. Click handling matches on these exact strings.
     */
    private static final String[] menuTitles = new String[]{
            "给我们评分", "意见反馈", "缓存清理", "隐私政策", "用户协议"
    };
    private static final int[] menuIcons = new int[]{
            R.drawable.icon_pinfen, R.drawable.icon_yijianfankui, R.drawable.icon_huancun,R.drawable.list_icon_yinsi,
            R.drawable.list_icon_user
    };
    private RecyclerView recyclerView;
    private SettingAdapter adapter;
    private ImageView ratingButton;

    public static SettingsFragment newInstance() {
        SettingsFragment settingsFragment = new SettingsFragment();
        return settingsFragment;
    }

    private void initViews(View view) {
        // Runs first so that launchableApps and packageManager are filled before any tap can reach
        // shareApp.
        loadLaunchableApps();
        recyclerView = (RecyclerView) view.findViewById(R.id.my_setting_self_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ratingButton = (ImageView) view.findViewById(R.id.setting_pingfen);
        ratingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RateUtils.rateApp(getContext());
            }
        });
        adapter = new SettingAdapter(getActivity(), menuTitles, menuIcons);
        adapter.setItemListener(new SettingAdapter.SettingItemListener() {
            @Override
            public void onItemClick(int pos) {
                // Returns early once the fragment is detached, because the actions below need an
                // activity.
                Context context = SettingsFragment.this.getActivity();
                if (context == null) {
                    return;
                }

                // pos indexes menuTitles, so each case label has to equal the array string
                // exactly. A title without a matching case does nothing.
                switch (menuTitles[pos]) {
                    case "给我们评分":
                        RateUtils.rateApp(getContext());
                        break;
                    case "分享应用":
                        shareApp();
                        break;
                    case "意见反馈":
                        startActivity(new Intent(getActivity(), FeedbackInputActivity.class));
                        break;
                    case "问卷调查":
                        WenJuanActivity.start(getActivity(),"https://www.wenjuan.in/s/3MfyIz/");
                        break;
                    case "缓存清理":
                        SDFileHelper.clearCache(getActivity());
                        Toast.makeText(getActivity(),"清理成功",Toast.LENGTH_SHORT).show();
                        break;
                    case "隐私政策":

                        PrivacyPolicyWebActivity.start(getActivity(), "https://www.studio.example/moreapps/privacy_policy/policy_cn.html");
                        break;
                    case "用户协议":

                        PrivacyPolicyWebActivity.start(getActivity(), "https://www.studio.example/protocol/");
                        break;
                    case "小程序版本":
                        WxUtil.toWxProgram();
                        break;
                }
            }
        });
        recyclerView.setAdapter(adapter);

    }




    /**
     * Both fields are filled by loadLaunchableApps and read by shareApp.
     */
    private PackageManager packageManager;
    private ArrayList<ResolveInfo> launchableApps;
    private void shareApp() {
        ResolveInfo appInfo = new ResolveInfo();
        // Scans every launcher entry and keeps the last one whose label equals the app_name
        // string. appInfo starts as an empty ResolveInfo.
        for (int i = 0; i < launchableApps.size(); i++) {
            if (launchableApps.get(i).loadLabel(packageManager).equals(getString(R.string.app_name))) {
                appInfo = launchableApps.get(i);
            }
        }
        String appDir = null;
        try {
            // sourceDir is the path of the installed package file. A NameNotFoundException leaves
            // appDir null and is only printed.
            appDir = getActivity().getPackageManager().getApplicationInfo(appInfo.activityInfo.packageName, 0).sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        appDir = "file://" + appDir;
        Log.d("SettingsFragment", "shareApplication,appDir=" + appDir);
        File file = new File(appDir);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        try {
            Uri appUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                appUri = FileProvider.getUriForFile(getActivity(), "com.coolapps.doutu.fileprovider", file);
            } else {
                appUri = Uri.parse(appDir);
            }
            shareIntent.putExtra(Intent.EXTRA_STREAM, appUri);
            shareIntent.setType("*/*");
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(Intent.createChooser(shareIntent, "发送"));
        } catch (Exception e) {
            Toast.makeText(getActivity(), "您的设备暂时不支持分享！", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void loadLaunchableApps() {
        try {
            packageManager = getActivity().getPackageManager();
            // Matches every activity that declares the MAIN action with the LAUNCHER category.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            launchableApps = (ArrayList) packageManager.queryIntentActivities(intent, 0);

            // Sort launchable apps by label, ignoring case
            Collections.sort(launchableApps, new Comparator() {
                @Override
                public int compare(Object first, Object second) {
                    return compareInfo((ResolveInfo) first, (ResolveInfo) second);
                }

                public int compareInfo(ResolveInfo first, ResolveInfo second) {
                    PackageManager pm = getActivity().getPackageManager();
                    String firstLabel = first.loadLabel(pm).toString();
                    String secondLabel = second.loadLabel(pm).toString();
                    // Example: "apple" and "Banana" sort with "apple" first here. Plain compareTo
                    // would put "Banana" first, because uppercase letters come before lowercase
                    // ones.
                    return String.CASE_INSENSITIVE_ORDER.compare(firstLabel, secondLabel);
                }
            });
        } catch (Exception e) {

        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventTracker.getInstance().logEvent(getActivity(), "斗图-设置界面-onCreateView");

        // Inflated with a null parent, so the layout_ attributes on the layout's root are not
        // applied.
        return inflater.inflate(R.layout.fragment_setting_layout, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // length - 2 is index 3 of the five titles, so only that one row is rebound on each
        // resume.
        adapter.notifyItemChanged(menuTitles.length - 2);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews needs the inflated view, so it runs here, after onCreateView has returned it.
        initViews(view);
    }

}
