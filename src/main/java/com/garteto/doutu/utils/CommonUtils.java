/*
 * Formats values for the video grid: a millisecond duration as clock text, epoch seconds as a
 * calendar date, and the screen width from the context's display metrics; the methods share no
 * state.
 */
package com.garteto.doutu.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Text for the video grid: a duration as m:ss (h:mm:ss from an hour on), a date given in seconds
 * as yyyy-MM-dd, and the screen width in pixels.
 */
public class CommonUtils {

    public static String formatDuration(long millis) {
        // Negative input is clamped to zero, and milliseconds are truncated to whole seconds:
        // 59999 gives 59 s, shown as 0:59.
        long seconds = Math.max(0, millis) / 1000;
        if (seconds >= 3600) {
            // Example: 3725000 ms is 3725 s, which gives 1:02:05; the minutes part wraps with %
            // 60.
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatDate(long seconds) {
        // A new formatter is made on each call, so no formatter is shared between calls; the date
        // follows the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(seconds * 1000));
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
