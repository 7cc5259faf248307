/*
 * Runs as a JUnit test, and main runs that same test through JUnitCore and turns the result into
 * an exit status. The launcher activity is found through the manifest and built. The main looper
 * then runs past the splash. Whatever activity the splash started is built with storage already
 * granted. settle and shot pump the main looper so worker results reach the views before each
 * window is drawn.
 */
package com.garteto.doutu;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.coolapps.doutu.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start (README): runs the stand-in server on 127.0.0.1, launches the launcher activity under Robolectric, lets the splash run out, opens the
 * main screen and writes a screenshot of each tab under target/screenshots/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    /**
     * Used only in log lines, indexed by the tab number passed to selectTab, so the order must
     * match the bar.
     */
    private static final String[] TABS = {"推荐", "制作", "动图", "我的"};

    public static void main(String[] args) throws Exception {
        // JUnitCore collects failures without printing them, so their traces are printed here.
        Result result = new JUnitCore().run(LaunchApp.class);
        for (Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        // Robolectric's main thread is not a daemon: exit explicitly (this also ends exec:java).
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        standin.StandInServer.start();
        // the device's storage is mounted (Robolectric reports it removed)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        // Resolving MAIN/LAUNCHER within the app's own package yields the activity the manifest
        // declares, so no start class is hard-coded.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app, info.activityInfo.name);
        Activity splash = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
        System.out.println("Launched " + splash.getClass().getName());
        settle(1000);
        shot(splash, "splash.png");

        // the user lets the splash run out; the host grants the storage permission the main screen asks for
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // The splash's started intent gives both the class to build and the intent it receives.
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Granted before setup so the main screen's permission check passes at creation.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        System.out.println("Splash ran out -> " + main.getClass().getName());
        BottomNavigationBar bar = main.findViewById(R.id.generator_page_indicator);
        for (int i = 0; i < TABS.length; i++) {
            bar.selectTab(i);
            // Three seconds of real time per tab let its images and requests finish before the
            // shot.
            settle(3000);
            System.out.println("Tab " + TABS[i] + " -> " + shot(main, "tab" + i + ".png"));
        }
    }

    /** Lets worker threads (image loading, network) finish while the main looper runs. */
    private static void settle(long millis) throws InterruptedException {
        // A wall-clock loop: sleeping lets other threads work, and idling runs what they posted,
        // every 20 ms until millis have passed.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static File shot(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        // Sized to the laid-out decor view; with the NATIVE graphics mode on the class, draw fills
        // the bitmap with rendered pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/screenshots", name).getAbsoluteFile();
        // mkdirs creates target/screenshots when absent and leaves an existing directory alone.
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return out;
    }
}
