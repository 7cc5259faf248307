package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

/** Stand-in for Firebase Analytics (needs Google services; not run here): events are only logged. */
public class FirebaseAnalytics {
    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics();
    }

    public void logEvent(String name, Bundle params) {
        // Only logs the name; Firebase records it with its params.
        android.util.Log.d("FirebaseAnalytics", name);
    }
}
