package com.baidu.mobstat;

import android.content.Context;

/** Stand-in for Baidu's analytics (not served): events are only logged. */
public class StatService {
    /**
     * Only logs; Baidu's StatService reports the event.
     */
    public static void onEvent(Context context, String id, String label) {
        android.util.Log.d("StatService", id + " " + label);
    }
}
