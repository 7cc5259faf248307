package com.analytics.sdk.core;

import android.content.Context;

/** Stand-in for an analytics agent (not served): events are only logged. */
public class AnalyticsAgent {
    private static final AnalyticsAgent INSTANCE = new AnalyticsAgent();

    public static AnalyticsAgent getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public void prepare() {
    }

    public void release(Context context) {
    }

    public void onEvent(Context context, String event) {
        android.util.Log.d("AnalyticsAgent", event);
    }
}
