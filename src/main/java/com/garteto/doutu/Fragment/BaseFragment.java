/*
 * Shared helpers for the list fragments. Freshness is a timestamp per category in the
 * "update_times" preferences: saveUpdateTime records it and isLastNews compares it with now.
 * Fetched JSON is stored through LocalCacheUtils under its URL.
 */
package com.garteto.doutu.Fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.garteto.doutu.Base.DefineView;
import com.garteto.doutu.Base.MyApplication;
import com.garteto.doutu.EasyUtils.LocalCacheUtils;

/**
 * Base of the list pages: the DefineView hooks, the JSON cache and the time each category was
 * last fetched.
 */
public abstract class BaseFragment extends Fragment implements DefineView {

    /**
     * A category fetched less than this long ago counts as current.
     */
    public static final long UPDATE_INTERVAL = 30 * 60 * 1000;

    private static final String UPDATE_TIMES = "update_times";

    /**
     * Whether cate2 was fetched within UPDATE_INTERVAL.
     */
    public boolean isLastNews(String cate2) {
        // A category that was never saved reads as 0, so now minus 0 is far over 30 minutes and
        // the category counts as stale. If it was saved 10 minutes ago, 600000 < 1800000 gives
        // true.
        long time = MyApplication.getContext().getSharedPreferences(UPDATE_TIMES, Context.MODE_PRIVATE).getLong(cate2, 0);
        return System.currentTimeMillis() - time < UPDATE_INTERVAL;
    }

    public void saveUpdateTime(String cate2, long time) {
        // apply writes in the background, so this returns before the value reaches disk.
        MyApplication.getContext().getSharedPreferences(UPDATE_TIMES, Context.MODE_PRIVATE).edit().putLong(cate2, time).apply();
    }

    public void saveCache(String url, String json) {
        LocalCacheUtils.setLocalCache(url, json);
    }
}
