/*
 * Starts other apps through explicit intents. rateApp opens the market page for this package. Each
 * share method passes a fixed package and activity to shareImage, which wraps the file in a
 * content or file URI and sends it with ACTION_SEND. When the target is not installed, a toast is
 * shown instead.
 */
package com.garteto.doutu.utils;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;

/**
 * Rating the app in the market and sending an image file to the share targets (WeChat chat, Timeline,
 * Favorite, QQ, Weibo): each share names the target app's screen in the intent.
 */
public class RateUtils {

    public static void rateApp(Context context) {
        // A market: URI is handled by whichever store app is installed; the package name comes
        // from the context.
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // NEW_TASK lets the call start from a context that is not an activity.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有安装应用市场", Toast.LENGTH_SHORT).show();
        }
    }

    public static void shareToWeChat(Context context, String path) {
        shareImage(context, path, "image/*", "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI", "微信");
    }

    public static void shareToTimeline(Context context, String path) {
        shareImage(context, path, "image/*", "com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI", "微信");
    }

    public static void shareToWeChatFavorite(Context context, String path, String mimeType) {
        shareImage(context, path, mimeType, "com.tencent.mm", "com.tencent.mm.ui.tools.AddFavoriteUI", "微信");
    }

    public static void shareToQQ(Context context, String path) {
        shareImage(context, path, "image/*", "com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity", "QQ");
    }

    public static void shareToWeibo(Context context, String path) {
        shareImage(context, path, "image/*", "com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity", "微博");
    }

    private static void shareImage(Context context, String path, String mimeType, String pkg, String cls, String appName) {
        File file = new File(path);
        // From Android N on, exposing a file URI to another app throws, so a FileProvider content
        // URI is used there; the authority must match a declared provider.
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, "com.coolapps.doutu.fileprovider", file)
                : Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Naming the component skips the chooser, and a missing package or activity raises
        // ActivityNotFoundException.
        intent.setComponent(new ComponentName(pkg, cls));
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The read grant lets the receiving app open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // appName fills in the not-installed message.
            Toast.makeText(context, "没有安装" + appName, Toast.LENGTH_SHORT).show();
        }
    }
}
