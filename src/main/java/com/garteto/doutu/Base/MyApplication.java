/*
 * Keeps the application context in a static field for code that has no context at hand, and starts
 * Fresco once when the process launches. getContext returns null until onCreate has run.
 */
package com.garteto.doutu.Base;

import android.app.Application;
import android.content.Context;

public class MyApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        com.facebook.drawee.backends.pipeline.Fresco.initialize(this);
    }

    public static Context getContext() {
        return context;
    }
}
