/*
 * Gives the test application a real native library directory before handing over to MyApplication.
 */
package com.garteto.doutu.Base;

/**
 * The host's part, which Robolectric leaves out: Android always fills ApplicationInfo.nativeLibraryDir,
 * and SoLoader (started by Fresco.initialize) needs it. Robolectric uses this class instead of
 * MyApplication by its name, in tests and in the start.
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        // This must come before super.onCreate, which reads the path; getDir creates the directory
        // if it is missing.
        getApplicationInfo().nativeLibraryDir = getDir("lib", MODE_PRIVATE).getPath();
        super.onCreate();
    }
}
