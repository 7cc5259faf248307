package com.zhuge.analysis.stat;

import android.content.Context;

/** Stand-in for the Zhuge analytics SDK (not served): events are only logged. */
public class ZhugeSDK {
    private static final ZhugeSDK INSTANCE = new ZhugeSDK();

    public static ZhugeSDK getInstance() {
        return INSTANCE;
    }

    public void track(Context context, String event) {
        android.util.Log.d("ZhugeSDK", event);
    }
}
