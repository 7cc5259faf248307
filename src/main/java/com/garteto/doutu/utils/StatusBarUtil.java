/*
 * Gathers window set-up, screen size, toasts and the caption editor's colour tables into static
 * helpers that keep no state. initWindow belongs before setContentView and initStatusBar after it,
 * because initStatusBar looks for the first child of the content view. The colour tables are read
 * by index, so each icon array and its colour array must keep the same length and order.
 */
package com.garteto.doutu.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.coolapps.doutu.R;

/**
 * Window and status bar set-up, screen size, short messages, and the caption colour tables of the GIF editor.
 */
public class StatusBarUtil {

    /**
     * Swatch drawables of the text colour row and, at the same index, the colour resource they stand for.
     */
    public static final int[] textColorIcons = {R.drawable.color_swatch_16, R.drawable.color_swatch_11,
            R.drawable.color_swatch_12, R.drawable.color_swatch_14, R.drawable.color_swatch_15,
            R.drawable.color_swatch_17, R.drawable.color_swatch_18, R.drawable.color_swatch_19,
            R.drawable.color_swatch_20};
    /**
     * Index i here matches textColorIcons[i]; reordering one array without the other pairs a
     * swatch with the wrong colour.
     */
    public static final int[] textColors = {R.color.color16, R.color.color11, R.color.color12, R.color.color14,
            R.color.color15, R.color.color17, R.color.color18, R.color.color19, R.color.color20};

    /**
     * Swatch drawables of the frame (outline) colour row; white, the sticker's outline colour, comes first.
     */
    public static final int[] frameColorIcons = {R.drawable.color_swatch_11, R.drawable.color_swatch_12,
            R.drawable.color_swatch_14, R.drawable.color_swatch_15, R.drawable.color_swatch_16,
            R.drawable.color_swatch_17, R.drawable.color_swatch_18, R.drawable.color_swatch_19,
            R.drawable.color_swatch_20};
    /**
     * Same order as frameColorIcons, which starts at color11 while the text row starts at color16.
     */
    public static final int[] frameColors = {R.color.color11, R.color.color12, R.color.color14, R.color.color15,
            R.color.color16, R.color.color17, R.color.color18, R.color.color19, R.color.color20};

    /**
     * Before setContentView: the window draws the status bar background itself.
     */
    public static void initWindow(Activity activity) {
        // The flag exists from Lollipop on; earlier versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    /**
     * After setContentView: the content keeps clear of the status bar.
     */
    public static void initStatusBar(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // When the content view has no child yet, as before setContentView, nothing changes.
        if (content != null && content.getChildCount() > 0) {
            // fitsSystemWindows pads the first child by the system bar insets.
            content.getChildAt(0).setFitsSystemWindows(true);
        }
    }

    /**
     * Dark status bar icons, for a light bar colour.
     */
    public static void setLightStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            // OR keeps the flags already set; the light-icon flag exists from Marshmallow on.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * A plain pass-through to the activity's own startActivity.
     */
    public static void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    /**
     * Tells the user that a frame could not be read as an image.
     */
    public static void notifyInvalidImage(Context context) {
        // The message comes from string resources, so it follows the device language.
        showToast(context, context.getString(R.string.invalid_image));
    }
}
