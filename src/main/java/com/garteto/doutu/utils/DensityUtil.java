/*
 * Converts dp to whole pixels using the density of the context's display metrics.
 */
package com.garteto.doutu.utils;

import android.content.Context;

/** Converts density-independent pixels to pixels for the screen's density. */
public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // which gives 28.
        return (int) (dp * density + 0.5f);
    }
}
