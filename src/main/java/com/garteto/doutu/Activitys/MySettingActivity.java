/*
 * Shows a settings screen as a list of five rows built from two parallel arrays, and routes row
 * taps to rating, sharing, feedback or survey actions. onCreate first loads and sorts every
 * launcher activity on the device. The share action later searches that list to find this app's
 * own package and its installed APK file, then offers the file to a share chooser. Static helpers
 * show a bottom popup, a consent prompt and a store link, and an instance helper builds a text
 * dialog that hands its text to a mail app.
 */
package com.garteto.doutu.Activitys;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lafonapps.common.feedback.activity.FeedbackInputActivity;
import com.lafonapps.common.feedback.activity.WenJuanActivity;
import com.garteto.doutu.Adapter.MySettingAdapter;
import com.garteto.doutu.R;
import com.garteto.doutu.Views.PopupWindowFeedback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MySettingActivity extends BaseActivity {
    private static final String TAG = "MySettingActivity";

    /**
     * Row labels shared by the adapter and the click handler, which switches on these exact
     * strings, so changing one here also silences its row.
     */
    private static final String[] titles = {"设置", "给我们评分", "分享应用", "意见反馈", "问卷调查"};
    /**
     * Icons are matched to titles by position, so both arrays must keep the same length and order.
     */
    private static final int[] iconIds = {R.mipmap.icon_xiaochengxu, R.mipmap.pingfen_icon, R.mipmap.fenxiang_wode_icon, R.mipmap.yijian_icon, R.mipmap.wenjuandiaocha_icon};

    private ImageView closeBtn;
    private RecyclerView recyclerView;
    private MySettingAdapter adapter;
    private RelativeLayout bannerContainer;

    /**
     * Launcher activities sorted by label; shareApplication scans them to find this app's own
     * entry.
     */
    private ArrayList<ResolveInfo> mApps;    // 启动器应用列表
    private PackageManager pm;  // 包管理員

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_setting_f_layout);

        // Runs before the adapter is attached, because the share row reads the app list and
        // package manager set here.
        initApp();

        closeBtn = (ImageView) findViewById(R.id.my_setting_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.my_setting_self_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new MySettingAdapter(this, titles, iconIds);

        adapter.setListener(new MySettingAdapter.MySettingAdapterListener() {
            @Override
            public void onItemClick(int position) {
                // Dispatch goes by label text, not by position: a tap at position 2 reads "分享应用"
                // and calls shareApplication. A label with no case, such as the first one, does
                // nothing.
                String title = titles[position];
                switch (title) {
                    case "给我们评分":
                        showPinfen(MySettingActivity.this);
                        break;
                    case "分享应用":
                        shareApplication();
                        break;
                    case "意见反馈":
                        startActivity(new Intent(MySettingActivity.this, FeedbackInputActivity.class));
                        break;
                    case "问卷调查":
                        WenJuanActivity.start(MySettingActivity.this, "https://www.wenjuan.in/s/RJFzAnU/");
                        break;
                }
            }
        });

        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebinds only the last row, index 4 for five titles, each time the screen returns to the
        // foreground.
        adapter.notifyItemChanged(titles.length - 1);
    }

    @Override
    public ViewGroup getBannerView() {
        // Looks the container up once and caches it, so later calls return the same view.
        if (bannerContainer == null) {
            bannerContainer = (RelativeLayout) findViewById(R.id.my_setting_ads_container);
        }
        return bannerContainer;
    }

    /**
     * 意见反馈对话框
     *
     * @param activity
     */
    public static void showPinfen(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_popupwindow, null);
        PopupWindowFeedback mPopupWindowFeedback = new PopupWindowFeedback(activity);
        mPopupWindowFeedback.showAtBottom(view);
        // The dismiss callback is empty, so closing the popup triggers nothing further here.
        mPopupWindowFeedback.setOnClickListener(new PopupWindowFeedback.popviewOnClickListener() {

            @Override
            public void clickDismiss() {
            }

        });
    }

    /**
     * Asks for consent before opening the store page: the positive button calls gotoRate, and the
     * negative button only closes the dialog.
     */
    private static void showNormalDialog(final Activity activity) {
        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(activity);
        normalDialog.setIcon(R.mipmap.ic_launcher);
        normalDialog.setTitle("提示");
        normalDialog.setMessage("是否允许读取应用安装列表");
        normalDialog.setPositiveButton("允许",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        gotoRate(activity);
                    }
                });
        normalDialog.setNegativeButton("不允许",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        // 显示
        normalDialog.show();
    }

    private static void gotoRate(Activity activity) {
        Uri uri = Uri.parse("market://details?id=com.coolapps.doutu");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // If no installed app handles the market scheme, startActivity throws
        // ActivityNotFoundException, which is caught and ignored, so the tap does nothing.
        try {
            activity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {

        }
    }

    /**
     * Only delegates to initDialog.
     */
    private void gotoEmail(){
        initDialog();
    }

    /**
     * The typed text is not stored anywhere; it is read only when the positive button is tapped.
     */
    public void initDialog() {
        final EditText et = new EditText(this);
        // 设置EditText的最大输入长度
        et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(500) });

        //初始化Dialog创建工具
        AlertDialog.Builder dialog_tips = new AlertDialog.Builder(this);
        dialog_tips
                .setTitle("意见反馈")
                .setIcon(R.mipmap.ic_launcher)
                .setView(et)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String content = et.getText().toString();
                        // Empty input closes the dialog without launching anything, but text made
                        // only of spaces counts as non-empty and is sent.
                        if(!content.equals("")){
                            Uri uri = Uri.parse("mailto:test@test.com");
                            String[] email = {"support@mail.example"};
                            // ACTION_SENDTO with a mailto URI limits the chooser to apps that
                            // handle that scheme; the typed text becomes the body.
                            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                            intent.putExtra(Intent.EXTRA_CC, email); // 抄送人
                            intent.putExtra(Intent.EXTRA_SUBJECT, "斗图表情包制作"); // 主题
                            intent.putExtra(Intent.EXTRA_TEXT,content);
                            startActivity(Intent.createChooser(intent, "请选择邮件类应用"));
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 分享app
     */
    private void shareApplication() {
        ResolveInfo app = new ResolveInfo();
        // Checks every launcher entry and keeps the last one whose label equals this app's name.
        // There is no break, so when two labels match, the later one in sorted order wins.
        for (int i = 0; i < mApps.size(); i++) {
            ResolveInfo info = mApps.get(i);
            CharSequence label = info.loadLabel(pm);
            if (label.equals(getString(R.string.app_name))) {
                app = mApps.get(i);
            }
        }
        String appDir = null;
        try {
            // sourceDir is the path of the installed APK file for the matched package.
            appDir = getPackageManager().getApplicationInfo(app.activityInfo.packageName, 0).sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        File appFile = new File(appDir);
        appDir = "file://" + appDir;
        Log.d(TAG, "shareApplication,appDir=" + appDir);

        Intent intent = new Intent(Intent.ACTION_SEND);
        try {
            Uri fileUri;
            // From Android O on, a content URI is built instead of a file URI; the authority
            // string must match the one declared for the app's FileProvider.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                fileUri = FileProvider.getUriForFile(this, "com.coolapps.doutu.fileprovider", appFile);
            } else {
                fileUri = Uri.parse(appDir);
            }

            intent.putExtra(Intent.EXTRA_STREAM, fileUri);

            // A wildcard type lets any share target appear in the chooser. An exception anywhere
            // in this block shows a toast instead of crashing.
            intent.setType("*/*");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(Intent.createChooser(intent, "发送"));
        } catch (Exception e) {
            Toast.makeText(MySettingActivity.this, "您的设备暂时不支持分享！", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    // 获取所有程式
    private void initApp() {
        // Kept for shareApplication, which loads labels with it.
        pm = this.getPackageManager();

        Intent intent = new Intent(Intent.ACTION_MAIN);                //系统为我们提供的一个常量ACTION_MAIN
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        /**
         * 得到手机中安装的所有应用的信息
         */
        mApps = (ArrayList<ResolveInfo>) pm.queryIntentActivities(intent, 0);

        // Sorts by label without regard to case, so "alpha" comes before "Beta". Labels are loaded
        // again for every comparison.
        Collections.sort(mApps,new Comparator<ResolveInfo>(){
            @Override
            public int compare(ResolveInfo ri1, ResolveInfo ri2) {
                PackageManager localPackageManager = getPackageManager();
                return String.CASE_INSENSITIVE_ORDER.compare(ri1.loadLabel(localPackageManager).toString(), ri2.loadLabel(localPackageManager).toString());
            }
        });

    }
}
