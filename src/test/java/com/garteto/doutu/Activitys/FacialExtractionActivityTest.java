/*
 * Drives FacialExtractionActivity under Robolectric with real graphics. A test photo is written to
 * a temporary file and passed by path. Synthetic touches move and turn the image, the next button
 * masks the face and then returns it as PNG bytes, and the close button steps back or cancels.
 * waitFor covers the activity's background work by sleeping and running pending main-looper tasks
 * until a condition holds.
 */
package com.garteto.doutu.Activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.coolapps.doutu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Native graphics mode makes bitmap encoding, decoding and pixel reads real, and the pixel checks
 * depend on that.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FacialExtractionActivityTest {

    /**
     * Files made here are deleted after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Polls at most 500 times, 20 ms apart, about 10 s in all, and idles the main looper each
        // time so that posted results get delivered.
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The final check makes a timeout fail the test instead of passing it silently.
        assertTrue(done.call());
    }

    private static MotionEvent event(int action, float... xy) {
        // Coordinates come in x, y pairs: one pair makes a one-finger event, two pairs a
        // two-finger one.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids follow the index, so pointer 0 stays the same finger from one event to
            // the next.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Times are zero, and pressure and size are 1.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void positionMaskAdjustAndReturnPng() throws Exception {
        File photo = folder.newFile("face.png");
        Bitmap source = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.rgb(40, 40, 40));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The activity reads the photo path from this extra.
        Intent intent = new Intent().putExtra("KoutuSourcePath", photo.getAbsolutePath());
        final FacialExtractionActivity activity =
                Robolectric.buildActivity(FacialExtractionActivity.class, intent).setup().get();
        final ImageView image = activity.findViewById(R.id.facial_extraction_soruce);
        waitFor(() -> image.getDrawable() != null);
        // Kept to check later that closing restores the very same bitmap object.
        Bitmap original = ((BitmapDrawable) image.getDrawable()).getBitmap();

        // drag by (30, 20), then turn two fingers a quarter turn clockwise
        activity.onTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        activity.onTouchEvent(event(MotionEvent.ACTION_MOVE, 130, 120));
        activity.onTouchEvent(event(MotionEvent.ACTION_UP, 130, 120));
        assertEquals(30f, image.getTranslationX(), 0.01f);
        assertEquals(20f, image.getTranslationY(), 0.01f);
        activity.onTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        // Pointer index 1 is packed into the action, which marks the second finger as the one
        // going down.
        activity.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
        activity.onTouchEvent(event(MotionEvent.ACTION_MOVE, 100, 100, 100, 200));
        // The line between the fingers goes from pointing right (0°) to pointing down, which is
        // +90° because y grows downward.
        assertEquals(90f, image.getRotation(), 0.01f);
        activity.onTouchEvent(event(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 100, 200));
        activity.onTouchEvent(event(MotionEvent.ACTION_UP, 100, 100));

        final TextView next = activity.findViewById(R.id.facial_extraction_next);
        next.performClick();
        waitFor(() -> "完成".contentEquals(next.getText()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.facial_extraction_adjust_container).getVisibility());
        // Masking resets the rotation.
        assertEquals(0f, image.getRotation(), 0.01f);
        // the masked result no longer moves
        activity.onTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        activity.onTouchEvent(event(MotionEvent.ACTION_MOVE, 130, 120));
        activity.onTouchEvent(event(MotionEvent.ACTION_UP, 130, 120));
        assertEquals(0f, image.getTranslationX(), 0.01f);

        // close steps back to the original photo, next masks again
        activity.findViewById(R.id.facial_extraction_close).performClick();
        // The button showing its first label again means the activity has left the adjust step.
        assertEquals("下一步", next.getText().toString());
        // assertSame proves the photo bitmap itself was kept, not decoded again.
        assertSame(original, ((BitmapDrawable) image.getDrawable()).getBitmap());
        next.performClick();
        waitFor(() -> "完成".contentEquals(next.getText()));

        ((SeekBar) activity.findViewById(R.id.facial_extraction_seekBar)).setProgress(200);
        next.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        byte[] png = shadowOf(activity).getResultIntent().getByteArrayExtra("OnResultNewFace");
        Bitmap face = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertNotNull(face);
        View container = activity.findViewById(R.id.facial_extraction_center_container);
        // The result is half the container's width.
        assertEquals(container.getWidth() / 2, face.getWidth());
        // outside the mask transparent; the face at strength 2.0: 40 * 2 + 3.5
        assertEquals(0, Color.alpha(face.getPixel(0, 0)));
        int centre = face.getPixel(face.getWidth() / 2, face.getHeight() / 2);
        assertEquals(255, Color.alpha(centre));
        // The computed value is 83.5, and the check expects it stored as 84.
        assertEquals(84, Color.red(centre));
    }

    @Test
    public void closeBeforeMaskingCancels() {
        // The intent carries no source path, since this test only needs the close button to
        // cancel.
        FacialExtractionActivity activity =
                Robolectric.buildActivity(FacialExtractionActivity.class, new Intent()).setup().get();
        activity.findViewById(R.id.facial_extraction_close).performClick();
        // Closing before any mask finishes the activity with a cancel result instead of stepping
        // back.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
