package com.tracking.core.event;

import android.content.Context;

/** Stand-in for an analytics event tracker (not served): events are only logged. */
public class EventTracker {
    private static final EventTracker INSTANCE = new EventTracker();

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public void onEvent(Context context, String event) {
        android.util.Log.d("EventTracker", event);
    }
}
