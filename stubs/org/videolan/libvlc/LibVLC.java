package org.videolan.libvlc;

import android.content.Context;

import java.util.ArrayList;

/**
 * Stand-in for libVLC's LibVLC (served, but native code that cannot load in the JVM): the handle
 * that Media objects are made with; its options only configure the native player.
 */
public class LibVLC {

    /**
     * Both arguments are ignored in this stub, while libVLC's constructor starts a native instance
     * configured by these options.
     */
    public LibVLC(Context context, ArrayList<String> options) {
    }

    public void release() {
    }
}
