/*
 * Drives the sketch screen with native graphics. Strokes are drawn on the PathView with raw touch
 * events; frames are added, switched, copied and deleted through the frame strip; and the final
 * frames are read back as files from the intent sent to the editor. Saving finishes
 * asynchronously, so savedThumb and redraw poll the main looper between short sleeps until a
 * thumbnail shows the stroke. inked is the shared check: the centre pixel at a height fraction
 * must be dark on all three channels.
 */
package com.garteto.doutu.sketch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.coolapps.doutu.R;
import com.garteto.doutu.Activitys.PicturePlayActivity;
import com.garteto.doutu.sketch.workbox.PathView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SketchActivityTest {

    private static void idle() throws InterruptedException {
        // The sleep gives background work time to finish before the main looper runs 50 ms of
        // posted tasks.
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** A finger stroke across the middle of the canvas at height fraction y, drawn as the screen refreshes. */
    private static void stroke(PathView view, float y) throws InterruptedException {
        // One scratch bitmap is reused for every draw; only the draw calls matter, each acting as
        // a screen refresh.
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        long time = SystemClock.uptimeMillis();
        float top = view.getHeight() * y;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, view.getWidth() * 0.2f, top, 0));
        // Six moves step from 20% to 80% of the width in tenths, 10 ms apart, with a draw after
        // each, so the stroke is horizontal at the given height.
        for (int i = 1; i <= 6; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10 * i, MotionEvent.ACTION_MOVE, view.getWidth() * (0.2f + 0.1f * i), top, 0));
            view.draw(new Canvas(screen));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 80, MotionEvent.ACTION_UP, view.getWidth() * 0.8f, top, 0));
        view.draw(new Canvas(screen));
    }

    /** Waits until the frame strip's thumbnail of the frame at position shows the stroke at height fraction y. */
    private static void savedThumb(RecyclerView strip, int position, float y) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            idle();
            RecyclerView.ViewHolder holder = strip.findViewHolderForAdapterPosition(position);
            // The holder, the thumbnail or its bitmap may be missing until the strip rebinds, so
            // each null counts as not yet saved.
            ImageView thumb = holder == null ? null : (ImageView) holder.itemView.findViewById(R.id.ten_sketch_itme);
            Bitmap shown = thumb != null && thumb.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) thumb.getDrawable()).getBitmap() : null;
            if (shown != null && inked(shown, y)) {
                return;
            }
        }
        throw new AssertionError("frame " + position + " was not saved");
    }

    /** The screen refreshes, and a changed frame is saved. */
    private static void redraw(PathView view) throws InterruptedException {
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        // Ten idle rounds of about 70 ms each, roughly 700 ms in all, give the save time to
        // finish.
        for (int i = 0; i < 10; i++) {
            idle();
        }
    }

    private static boolean inked(Bitmap frame, float y) {
        // Samples the middle column at height fraction y; with y 0.25 on a 400-pixel-high frame,
        // that is row 100.
        int pixel = frame.getPixel(frame.getWidth() / 2, (int) (frame.getHeight() * y));
        return Color.red(pixel) < 80 && Color.green(pixel) < 80 && Color.blue(pixel) < 80;
    }

    @Test
    public void twoDrawnFramesReachTheEditor() throws Exception {
        SketchActivity activity = Robolectric.buildActivity(SketchActivity.class).setup().get();
        PathView canvas = activity.findViewById(R.id.ten_pathView);
        RecyclerView strip = activity.findViewById(R.id.ten_frame_recyclerView);
        // The canvas must already be laid out, because strokes are placed by fractions of its
        // size.
        assertTrue(canvas.getWidth() > 0);

        stroke(canvas, 0.25f);
        savedThumb(strip, 0, 0.25f);
        // the last item of the strip adds a frame
        strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ten_sketch_itme).performClick();
        assertEquals("22", ((TextView) activity.findViewById(R.id.ten_title)).getText().toString());
        // back to the first frame and again to the new one, which is still blank
        tapFrame(strip, 0);
        tapFrame(strip, 1);
        idle();
        stroke(canvas, 0.75f);
        savedThumb(strip, 1, 0.75f);
        // a stroke undone here is not redone onto the first frame
        stroke(canvas, 0.5f);
        savedThumb(strip, 1, 0.5f);
        // Each button press is followed by redraw so any changed frame is saved before the next
        // step; the asserts at the end show the first frame gains no 0.5 line.
        activity.findViewById(R.id.ten_sketch_previous_frame).performClick();
        redraw(canvas);
        tapFrame(strip, 0);
        activity.findViewById(R.id.ten_sketch_next_frame).performClick();
        redraw(canvas);

        // The next button sends the saved frame files under TRIM_VIDEO_PATH; the first must hold
        // only the 0.25 line and the second the 0.75 line.
        activity.findViewById(R.id.ten_next).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(PicturePlayActivity.class.getName(), editor.getComponent().getClassName());
        ArrayList<String> frames = editor.getStringArrayListExtra("TRIM_VIDEO_PATH");
        assertEquals(2, frames.size());
        Bitmap first = BitmapFactory.decodeFile(frames.get(0));
        Bitmap second = BitmapFactory.decodeFile(frames.get(1));
        assertTrue(inked(first, 0.25f));
        assertTrue(!inked(first, 0.75f));
        assertTrue(!inked(first, 0.5f));
        assertTrue(inked(second, 0.75f));
        assertTrue(!inked(second, 0.25f));
    }

    private static void tapFrame(RecyclerView strip, int position) throws InterruptedException {
        // Idling first lets the strip bind the holder that is about to be tapped.
        idle();
        strip.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ten_sketch_itme).performClick();
    }

    @Test
    public void frameMenuCopiesAndDeletesAndFirstSwatchOpensColourChooser() throws Exception {
        SketchActivity activity = Robolectric.buildActivity(SketchActivity.class).setup().get();
        RecyclerView strip = activity.findViewById(R.id.ten_frame_recyclerView);
        TextView title = activity.findViewById(R.id.ten_title);

        // Tapping the selected first frame opens the frame menu popup; copy adds a frame, so the
        // strip holds two frames plus the add item.
        tapFrame(strip, 0);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.ten_popup_copy).performClick();
        assertEquals(3, strip.getAdapter().getItemCount());
        assertEquals("22", title.getText().toString());

        tapFrame(strip, 1);
        // Deleting the copy brings the strip back to one frame plus the add item, and the add item
        // at position 1 shows no selection marker.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ten_popup_delete).performClick();
        assertEquals(2, strip.getAdapter().getItemCount());
        assertEquals("11", title.getText().toString());
        idle();
        assertEquals(View.GONE, strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ten_sketch_itme_sel).getVisibility());

        // the first swatch opens the colour chooser
        activity.findViewById(R.id.ten_coclor_1).performClick();
        idle();
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof ColorChooserDialog);
    }
}
