/*
 * One place that hands out Glide's request manager for a context, so callers do not call
 * Glide.with themselves.
 */
package com.garteto.doutu.Base;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Where the screens get their Glide request manager from.
 */
public class GlideHelper {

    public static RequestManager getGlideRequests(Context context) {
        return Glide.with(context);
    }
}
