/*
 * Starts SimpleEditActivity with the text to edit and checks what it hands back. Done returns the
 * edited text with RESULT_OK, or RESULT_CANCELED when nothing changed. A touch outside the content
 * also cancels. When no original text was passed, any text, even an empty one, comes back as a
 * result.
 */
package com.garteto.doutu.Activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.coolapps.doutu.R;
import com.garteto.doutu.Views.SearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SimpleEditActivityTest {

    private SimpleEditActivity start(String text) {
        Intent intent = new Intent().putExtra("ModifyTextContent", text);
        // setup inflates the layout and runs the start-up, so the SearchView already holds the
        // passed text when a test reads it.
        return Robolectric.buildActivity(SimpleEditActivity.class, intent).setup().get();
    }

    @Test
    public void doneReturnsEditedText() {
        SimpleEditActivity activity = start("你好");
        SearchView searchView = activity.findViewById(R.id.simple_edit_text);
        assertEquals("你好", searchView.getText());
        searchView.setText("你好呀");
        activity.findViewById(R.id.simple_edit_done).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("你好呀", shadow.getResultIntent().getStringExtra("EditorTextResult"));
        // The finish also records donw_out as its exit animation.
        assertEquals(R.anim.donw_out, shadow.getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void unchangedTextCancelsButNoOriginalAcceptsAny() {
        SimpleEditActivity activity = start("abc");
        // Pressing done with the text still equal to the original "abc" cancels instead of
        // returning it.
        activity.findViewById(R.id.simple_edit_done).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        // without an original text, even an empty text is returned
        SimpleEditActivity fresh = start(null);
        fresh.findViewById(R.id.simple_edit_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(fresh).getResultCode());
        assertEquals("", shadowOf(fresh).getResultIntent().getStringExtra("EditorTextResult"));
    }

    @Test
    public void touchOutsideContentCancelsAndInsideDoesNot() {
        SimpleEditActivity activity = start("abc");
        View content = activity.findViewById(R.id.simple_eidt_content);
        int[] location = new int[2];
        content.getLocationOnScreen(location);
        // A positive measured height shows setup laid the content out, so its screen location is
        // real and the touch points below sit just inside and just outside it.
        assertTrue(content.getMeasuredHeight() > 0);
        long now = SystemClock.uptimeMillis();
        // One pixel right of and below the content's top-left corner lies inside, so the activity
        // keeps running.
        activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                location[0] + 1, location[1] + 1, 0));
        assertFalse(activity.isFinishing());
        // Five pixels above the top edge lies outside, which finishes the activity with
        // RESULT_CANCELED.
        activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                location[0] + 1, location[1] - 5, 0));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
