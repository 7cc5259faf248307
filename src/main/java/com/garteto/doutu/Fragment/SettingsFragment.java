/*
 * Shows a settings list whose rows come from two parallel arrays, titles and iconIds, indexed by
 * the same position. init first runs initApp to collect and sort the device's launcher apps. It
 * then builds the RecyclerView with MySettingAdapter and a click listener that maps each row to
 * its action by its title text. onResume asks the adapter to rebind one row each time the fragment
 * comes back.
 */
package com.garteto.doutu.Fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lafonapps.common.feedback.activity.FeedbackInputActivity;
import com.lafonapps.common.feedback.activity.WenJuanActivity;
import com.lafonapps.common.rate.AppRater;
import com.garteto.doutu.Adapter.MySettingAdapter;
import com.garteto.doutu.R;
import com.garteto.doutu.Utils.SDFileHelper;
import com.garteto.doutu.Utils.WxUtil;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SettingsFragment extends Fragment {
    private static final String TAG = "MySettingActivity";
    /**
     * Row labels; onItemClick chooses a row's action by matching this text, so renaming an entry
     * here needs the same change in the switch.
     */
    private static final String[] titles = {
            "小程序版本",
            "给我们评分",
            "意见反馈",
            "问卷调查",
            "缓存清理"
    };
    /**
     * Must keep the same length and order as titles, because the adapter pairs entry i of each
     * array.
     */
    private static final int[] iconIds = {
            R.mipmap.icon_xiaochengxu,
            R.mipmap.pingfen_icon,
            R.mipmap.yijian_icon,
            R.mipmap.wenjuandiaocha_icon,
            R.mipmap.wenjuan_close
    };

    private PackageManager pm;
    /**
     * Launcher activities sorted by label; initApp fills the list and shareApplication searches
     * it.
     */
    private ArrayList<ResolveInfo> mApps;

    private RecyclerView recyclerView;
    private MySettingAdapter adapter;

    public static SettingsFragment newInstance(){
        SettingsFragment settingsFragment=new SettingsFragment();
        return settingsFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ZhugeSDK.getInstance().track(getActivity(),"斗图-设置界面-onCreateView");
        return inflater.inflate(R.layout.fragment_setting_layout,null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        init(view);
    }

    /**
     * initApp runs first, so mApps is ready before any row can be clicked.
     */
    private void init(View view) {
        initApp();

        recyclerView=view.findViewById(R.id.my_setting_self_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter=new MySettingAdapter(getActivity(),titles,iconIds);
        adapter.setListener(new MySettingAdapter.MySettingAdapterListener() {
            @Override
            public void onItemClick(int position) {
                // Clicks that arrive after the fragment is detached stop here, because every
                // branch needs the activity as a Context.
                if (getActivity()==null){
                    return;
                }
                // The position indexes titles directly; for example, position 4 gives the cache
                // row, which clears the cache through SDFileHelper and then shows a toast.
                String itemName = titles[position];
                switch (itemName) {
                    case "小程序版本":
                        WxUtil.toWxProgram();//跳转到小程序
                        break;
                    case "意见反馈":
                        startActivity(new Intent(getActivity(), FeedbackInputActivity.class));
                        break;
                    case "给我们评分":
                        AppRater.defaultAppRater.goRating(getActivity());
                        break;
                    case "分享应用":
                        shareApplication();
                        break;
                    case "缓存清理":
                        SDFileHelper.clearCache(getActivity());
                        Toast.makeText(getActivity(), "清理成功", Toast.LENGTH_SHORT).show();
                        break;
                    case "问卷调查":
                        WenJuanActivity.present(getActivity(), "https://www.wenjuan.in/s/3MfyIz/");
                        break;

                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Finds the launcher entry whose label equals this app's name, reads that package's APK path
     * and offers it through an ACTION_SEND chooser. When several entries match, the loop keeps the
     * last one. From Android 8.0 on, the Uri comes from FileProvider with a fixed authority; below
     * that, it is parsed from the path string.
     */
    private void shareApplication() {

        ResolveInfo app = new ResolveInfo();
        for (int i = 0; i < mApps.size(); i++) {
            if (mApps.get(i).loadLabel(pm).equals(getString(R.string.app_name))) {
                app = mApps.get(i);
            }
        }
        String appDir = null;
        try {
            appDir = getActivity().getPackageManager().getApplicationInfo(app.activityInfo.packageName, 0).sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        appDir = "file://" + appDir;
        Log.d(TAG, "shareApplication,appDir=" + appDir);

        File appFile = new File(appDir);
        Intent intent = new Intent(Intent.ACTION_SEND);
        try {
            Uri uri;
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                //8.0或8.0以上
                uri=FileProvider.getUriForFile(getActivity(),"com.coolapps.doutu.fileProvider",appFile);
            }else {
                uri =Uri.parse(appDir);
            }
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("*/*");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(Intent.createChooser(intent, "发送"));
        } catch (Exception e) {
            // Any exception while building or starting the chooser ends in a short toast instead
            // of a crash.
            Toast.makeText(getActivity(), "您的设备暂时不支持分享！", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Queries every activity that handles MAIN with the LAUNCHER category and sorts them by label,
     * ignoring case. Any exception is swallowed, which leaves pm and mApps as they were, null on
     * first use.
     */
    private void initApp() {
        try {
            pm = getActivity().getPackageManager();
            Intent mainIntent = new Intent(Intent.ACTION_MAIN);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            mApps = (ArrayList<ResolveInfo>) pm.queryIntentActivities(mainIntent, 0);
            Collections.sort(mApps, new Comparator<ResolveInfo>() {
                @Override
                public int compare(ResolveInfo lhs, ResolveInfo rhs) {

                    PackageManager pkManager = getActivity().getPackageManager();
                    String labelLhs = lhs.loadLabel(pkManager).toString();
                    String labelRhs = rhs.loadLabel(pkManager).toString();

                    // CASE_INSENSITIVE_ORDER puts "alpha" before "Beta"; a plain compareTo would
                    // reverse them, because uppercase letters sort first.
                    return String.CASE_INSENSITIVE_ORDER.compare(labelLhs, labelRhs);
                }
            });

        } catch (Exception e) {

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // titles.length - 2 is 5 - 2 = 3, the survey row, so only that row is rebound on resume;
        // adapter exists here because onViewCreated runs before onResume.
        adapter.notifyItemChanged(titles.length - 2);
    }
}
