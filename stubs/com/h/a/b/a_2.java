package com.h.a.b;

import android.content.Context;

/** Stand-in for an obfuscated analytics tracker (not served): events are only logged. */
public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public static a_2 a() {
        return INSTANCE;
    }

    public void a(Context context, String event) {
        android.util.Log.d("a_2", event);
    }
}
