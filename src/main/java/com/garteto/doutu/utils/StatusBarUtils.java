/*
 * Sets the status bar to a colour resource on Lollipop and later; setColor makes the same call.
 */
package com.garteto.doutu.utils;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;

/**
 * Colours the status bar.
 */
public class StatusBarUtils {

    /**
     * colorRes is a colour resource id; the bar is drawn by the window in that colour.
     */
    public static void setStatusBarColor(Activity activity, int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A translucent status bar would ignore the colour, so that flag is cleared and the
            // window is told to draw the bar background before the colour is set.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The resource id is turned into a colour value here, so callers pass R.color ids, not
            // colour ints.
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        }
    }

    public static void setColor(Activity activity, int colorRes) {
        setStatusBarColor(activity, colorRes);
    }
}
