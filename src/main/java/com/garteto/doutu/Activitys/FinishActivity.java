/*
 * Shows a finished GIF whose path arrives in the GIF_PATH extra, together with a readable form of
 * that path and actions to share it, open it in a viewer, delete it, or return to RootActivity. On
 * the first visit it also shows a rating dialog once, tracked by a flag in private
 * SharedPreferences. File access for other apps goes through a FileProvider content URI on Android
 * N and later and a plain file URI before that. The ad-related overrides supply no ad types and no
 * views.
 */
package com.garteto.doutu.Activitys;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.coolapps.doutu.R;
import com.lafonapps.common.BaseAdActivity;
import com.lafonapps.common.rate.RateDialog;
import com.garteto.doutu.bottompopfragmentmenu.BottomMenuFragment;
import com.garteto.doutu.bottompopfragmentmenu.MenuItem;
import com.garteto.doutu.bottompopfragmentmenu.MenuItemOnClickListener;
import com.garteto.doutu.utils.FileUtils;
import com.garteto.doutu.utils.StatusBarUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class FinishActivity extends BaseAdActivity {

    private TextView savedPathView;
    private String gifPath;
    private GifImageView gifView;

    /**
     * The positive button opens the store page; the negative one only closes the dialog.
     */
    private void showRatingDialog() {
        RateDialog.Builder builder = new RateDialog.Builder(this);
        builder.setMessage(getString(R.string.setting_dialog_message));
        builder.setPositiveButton(getString(R.string.setting_dialog_pingfen),
                new RateDialog.OnPositiveListener() {
                    @Override
                    public void onPositive(RateDialog dialog,
                                           String applicationName) {
                        openMarket();
                    }
                });
        builder.setNegativeButton(getString(R.string.cancel),
                new RateDialog.OnNegativeListener() {
                    @Override
                    public void onNegative(
                            RateDialog dialog) {
                    }
                });
        builder.show();
    }

    private void openMarket() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            if ("baidu".equalsIgnoreCase("xiaomi")) {
                goToMarket.setPackage("com.xiaomi.market");
            } else if ("baidu".equalsIgnoreCase("vivo")) {
                goToMarket.setPackage("com.bbk.appstore");
            } else if ("baidu".equalsIgnoreCase("oppo")) {
                goToMarket.setPackage("com.oppo.market");
            } else if ("baidu".equalsIgnoreCase("huawei")) {
                goToMarket.setPackage("com.huawei.appmarket");
            }
            // When no app can handle the URI, startActivity throws ActivityNotFoundException,
            // which is turned into a short toast.
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getString(R.string.no_market_install_message), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * No ad types here; every view getter below returns null.
     */
    @Override
    public String[] getAdType() {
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

    /**
     * Builds a two-item bottom menu each time it is invoked: open in an external viewer, or delete
     * and close.
     */
    public void moreAction(View view) {
        final BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();
        //add menu items
        List<MenuItem> menuItems = new ArrayList<>();
        MenuItem itemSave = new MenuItem();
        itemSave.setText(getString(R.string.open_sysle));
        itemSave.setStyle(MenuItem.MenuItemStyle.COMMON);
        itemSave.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, itemSave) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                File gif = new File(gifPath);
                Uri uri;
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                    uri = FileProvider.getUriForFile(FinishActivity.this, "com.coolapps.doutu.fileprovider", gif);
                }
                else{
                    uri = Uri.fromFile(gif);
                }
                intent.setDataAndType(uri, "image/*");
                // The viewer may read the content URI only with this grant.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }
        });

        MenuItem itemCancel = new MenuItem();
        itemCancel.setText(getString(R.string.gif_cancel));
        itemCancel.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment,itemCancel) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                // Deletes only when the file exists; the screen closes either way.
                File gif = new File(gifPath);
                if(gif!=null && gif.exists() )
                    FileUtils.delete(gif);
                finish();
            }
        });

        menuItems.add(itemSave);
        menuItems.add(itemCancel);
        bottomMenuFragment.setMenuItems(menuItems);
        bottomMenuFragment.show(getFragmentManager(), "BottomMenuFragment");
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void onBack(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish);

        StatusBarUtils.setColor(this, R.color.appTintColor);

        Intent intent = getIntent();
        if (intent != null) {
            gifPath = intent.getStringExtra("GIF_PATH");
        }
        // Any failure decoding the GIF, such as a missing file, is logged and leaves the view
        // empty.
        gifView = (GifImageView) findViewById(R.id.gif_view);
        try {
            GifDrawable gifDrawable = new GifDrawable(new File(gifPath));
            gifView.setImageDrawable(gifDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }

        savedPathView = (TextView) findViewById(R.id.finishSaveSuccesd);

        // indexOf returns -1 when "/0/" is absent, which makes index 1, and then the full path is
        // shown. For /storage/emulated/0/doutu/a.gif the match is at 17, so index is 19 and the
        // text becomes the fixed prefix followed by /doutu/a.gif.
        int index = gifPath.indexOf("/0/") + 2;
        int length = gifPath.length();
        String outputFilePath = index == 1 ? gifPath : "手机存储" + gifPath.substring(index, length);

        savedPathView.setText(outputFilePath);

        // isFirstIn defaults to true, so the dialog appears on the first visit only; apply writes
        // the false flag asynchronously.
        SharedPreferences sharedPreferences = getSharedPreferences("pingfen_first", MODE_PRIVATE);
        if (sharedPreferences.getBoolean("isFirstIn", true)) {
            showRatingDialog();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("isFirstIn", false);
            editor.apply();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void saveAction(View view) {
        // FLAG_ACTIVITY_CLEAR_TOP brings back an existing RootActivity and finishes the activities
        // above it in the task; FileUtils.cleanup runs before this screen closes.
        Intent intent = new Intent(this, RootActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        FileUtils.cleanup();
        finish();
    }

    /**
     * Sends the GIF through ACTION_SEND with the URI as EXTRA_STREAM, via a chooser titled from
     * resources.
     */
    public void shareAction(View view) {
        File gif = new File(gifPath);
        Uri uri;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            uri = FileProvider.getUriForFile(this, "com.coolapps.doutu.fileprovider", gif);
        }
        else{
            uri = Uri.fromFile(gif);
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("image/*");
        startActivity(Intent.createChooser(intent, getString(R.string.gif_share)));
    }
}
