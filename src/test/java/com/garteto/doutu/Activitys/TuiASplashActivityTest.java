/*
 * Exercises TuiASplashActivity's countdown, skip label and offer image on Robolectric's paused
 * main looper, where time moves only when a test idles it. Timeout and skip both open RootActivity
 * and finish the splash. The offer image instead opens BaseWebViewActivity for a result and stops
 * the countdown. RootActivity opens only when that result returns.
 */
package com.garteto.doutu.Activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.garteto.doutu.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TuiASplashActivityTest {

    /**
     * This takes the next started intent off the queue; if nothing was started, the test fails
     * with an exception instead of an assertion message.
     */
    private static void assertOpened(Activity from, Class<?> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
    }

    @Test
    public void countdownCountsAndTimeoutOpensMain() {
        TuiASplashActivity splash = Robolectric.buildActivity(TuiASplashActivity.class).setup().get();
        // After 1.1 s one tick has passed, so the label reads 4; five more seconds run past the
        // end of the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("4 跳过", ((TextView) splash.findViewById(R.id.fbt_count_down_time)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertOpened(splash, RootActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void skipOpensMain() {
        TuiASplashActivity splash = Robolectric.buildActivity(TuiASplashActivity.class).setup().get();
        splash.findViewById(R.id.fbt_count_down_time).performClick();
        assertOpened(splash, RootActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void offerPageThenBackGoesOnToMain() {
        ActivityController<TuiASplashActivity> controller = Robolectric.buildActivity(TuiASplashActivity.class).setup();
        TuiASplashActivity splash = controller.get();
        splash.findViewById(R.id.iv_splash).performClick();
        // The intent is kept from the for-result start so it can build the web page and be
        // answered later; assertOpened then checks the same start in the plain queue.
        Intent offer = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertOpened(splash, BaseWebViewActivity.class);

        BaseWebViewActivity web = Robolectric.buildActivity(BaseWebViewActivity.class, offer).setup().get();
        assertEquals("领取福利", ((TextView) web.findViewById(R.id.web_title)).getText().toString());
        // the countdown was cancelled: nothing opens while the offer page is up
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        // Even a cancelled result from the offer page sends the splash on to RootActivity.
        shadowOf(splash).receiveResult(offer, Activity.RESULT_CANCELED, null);
        assertOpened(splash, RootActivity.class);
    }
}
