/*
 * Tests PicturePlayActivity, which plays the chosen frame files in a loop and encodes them as a
 * GIF. frames() writes solid red, green and blue PNGs into a temporary folder, and start()
 * launches the activity with their paths and waits for the first frame. waitFor polls the main
 * looper while loading and encoding run in the background. The tests cover captions with the four
 * save modes, size choices, reverse order, the slider, actions taken before loading ends, and
 * frames returned from ImageEditActivity, answering each dialog through choose().
 */
package com.garteto.doutu.Activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.SeekBar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.coolapps.doutu.R;
import com.garteto.doutu.image_edit.ImageEditActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PicturePlayActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Frame i gets COLORS[i], so count can be at most 3, and colours restart at red on each
     * frames() call.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};

    /** One solid frame file per colour. */
    private ArrayList<String> frames(int width, int height, int count) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(COLORS[i]);
            // The name includes the size because newFile fails on an existing file, and one test
            // calls frames() twice.
            File file = folder.newFile(width + "x" + height + "-" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(file.getPath());
        }
        return paths;
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls up to 500 times at 20 ms, about ten seconds; the final assertion turns a timeout
        // into a test failure.
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    private PicturePlayActivity start(ArrayList<String> paths) throws Exception {
        Intent intent = new Intent().putStringArrayListExtra("select_result", paths);
        final PicturePlayActivity activity = Robolectric.buildActivity(PicturePlayActivity.class, intent).setup().get();
        waitFor(() -> shownFrame(activity) != null);
        return activity;
    }

    private static Bitmap shownFrame(PicturePlayActivity activity) {
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageView)).getDrawable();
        // Null until the first frame has loaded.
        return drawable == null ? null : drawable.getBitmap();
    }

    private static void choose(int which) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // These dialogs are single-choice lists: the index is set first, then the positive button
        // applies it.
        dialog.setSelectedIndex(which);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the caption's text needs real drawing
    public void captionedFramesAreSavedAsGifInEachMode() throws Exception {
        // Both slider values in this file fit delay = 1000 − progress: 600 gives 400 ms here, and
        // the 500 set in a later test gives 500 ms.
        final PicturePlayActivity activity = start(frames(120, 80, 3));
        // the slider starts at the 400 ms that photos start with (the slow end is progress 0)
        assertEquals(600, ((SeekBar) activity.findViewById(R.id.seekBar)).getProgress());
        activity.findViewById(R.id.ll_wenzi).performClick();
        ((EditText) activity.findViewById(R.id.text_input)).setText("GIF");
        // a text colour, then the frame colour at the same position: each row keeps its own pick
        LinearLayout textColors = activity.findViewById(R.id.ll_scrollview);
        LinearLayout frameColors = activity.findViewById(R.id.textFrameview);
        textColors.getChildAt(2).performClick();
        frameColors.getChildAt(2).performClick();
        // Child 1 of a colour item is its selection mark; choosing item 2 in the frame row clears
        // the first item's mark.
        assertEquals(View.VISIBLE, ((ViewGroup) textColors.getChildAt(2)).getChildAt(1).getVisibility());
        assertEquals(View.VISIBLE, ((ViewGroup) frameColors.getChildAt(2)).getChildAt(1).getVisibility());
        assertEquals(View.GONE, ((ViewGroup) frameColors.getChildAt(0)).getChildAt(1).getVisibility());
        View sticker = activity.findViewById(R.id.text_sticker_panel);
        // as on screen: the sticker lays its text out when drawn
        sticker.draw(new Canvas(Bitmap.createBitmap(sticker.getWidth(), sticker.getHeight(), Bitmap.Config.ARGB_8888)));

        for (int mode = 0; mode < 4; mode++) {
            // Clearing the last dialog means the wait below can only see the save dialog opened in
            // this pass.
            ShadowDialog.reset();
            activity.makeGifSaveAction(null);
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
            choose(mode);
            // Encoding runs off the main thread, so the Finish screen starts only after polling.
            waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent finish = shadowOf(activity).getNextStartedActivity();
            assertEquals(FinishActivity.class.getName(), finish.getComponent().getClassName());
            // the copy that the 动图 tab lists, not the encoder's temporary file
            assertEquals(new File(Environment.getExternalStorageDirectory(), "GifMaker").getPath(),
                    new File(finish.getStringExtra("GIF_PATH")).getParent());

            ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
            reader.setInput(ImageIO.createImageInputStream(new File(finish.getStringExtra("GIF_PATH"))));
            // Passing true makes the reader scan the whole file, so the count is the real number
            // of frames.
            assertEquals(3, reader.getNumImages(true));
            assertEquals(120, reader.getWidth(0));
            assertEquals(80, reader.getHeight(0));
            BufferedImage first = reader.read(0);
            int captionPixels = 0;
            for (int x = 0; x < 120; x++) {
                for (int y = 0; y < 80; y++) {
                    // The first frame is pure red, so any pixel with another RGB value belongs to
                    // the caption or its frame.
                    captionPixels += (first.getRGB(x, y) & 0xffffff) != 0xff0000 ? 1 : 0;
                }
            }
            assertTrue("caption drawn into the frames", captionPixels > 0);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the fitted frame's margins need real drawing
    public void sizeOptionsFitFramesInTheirBoxes() throws Exception {
        ArrayList<String> paths = frames(1200, 600, 1);
        paths.addAll(frames(600, 600, 1));
        final PicturePlayActivity activity = start(paths);
        // the largest size is 320x160; the square second frame is fitted in it, not stretched
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // Fitted into 320×160, the 600×600 frame becomes 160×160 centred between x 80 and 240, so
        // x 5 is white margin and x 160 is the frame's own red.
        assertEquals(Color.WHITE, shownFrame(activity).getPixel(5, 80));
        assertEquals(Color.RED, shownFrame(activity).getPixel(160, 80));
        int[][] expected = {{200, 100}, {800, 400}, {320, 160}};
        // Options 0, 3 and 5 give 200×100, 800×400 and 320×160; the test waits for the width, then
        // checks that the height keeps the 2:1 box.
        int[] options = {0, 3, 5};
        for (int i = 0; i < options.length; i++) {
            activity.changeSizeAction(null);
            choose(options[i]);
            final int width = expected[i][0];
            waitFor(() -> shownFrame(activity).getWidth() == width);
            assertEquals(expected[i][1], shownFrame(activity).getHeight());
        }
    }

    @Test
    public void sliderReverseAndSaveWhileTheFirstFramesLoad() throws Exception {
        Intent intent = new Intent().putStringArrayListExtra("select_result", frames(20, 20, 3));
        // Only create() runs, so the slider, reverse and save actions all happen before resume,
        // while the frames are still loading.
        final PicturePlayActivity activity = Robolectric.buildActivity(PicturePlayActivity.class, intent).create().get();
        ((SeekBar) activity.findViewById(R.id.seekBar)).setProgress(500);
        activity.findViewById(R.id.ll_reverse).performClick();
        activity.makeGifSaveAction(null);
        waitFor(() -> shownFrame(activity) != null);
        // the frames play at the slider's 500 ms
        int first = shownFrame(activity).getPixel(5, 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
        // 450 ms is still inside the 500 ms delay, so the same frame shows; another 50 ms reaches
        // the switch.
        assertEquals(first, shownFrame(activity).getPixel(5, 5));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue(first != shownFrame(activity).getPixel(5, 5));
    }

    @Test
    public void reverseFlipsOrderAndIcon() throws Exception {
        PicturePlayActivity activity = start(frames(20, 20, 3));
        assertEquals(Color.RED, shownFrame(activity).getPixel(5, 5));
        ImageView icon = activity.findViewById(R.id.reverse);

        activity.findViewById(R.id.ll_reverse).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Reversal puts the last frame, the blue one, first.
        assertEquals(Color.BLUE, shownFrame(activity).getPixel(5, 5));
        // the reversed icon (placeholder art: red)
        assertEquals(0xFFF62B2E, ((BitmapDrawable) icon.getBackground()).getBitmap().getPixel(1, 1));
    }

    @Test
    public void framesComeBackFromTheFrameEditor() throws Exception {
        ArrayList<String> paths = frames(800, 400, 3);
        final PicturePlayActivity activity = start(paths);
        // opened while a size change still loads, the editor gets every frame shown so far
        File saved = new File(activity.getCacheDir(), "frames");
        // Frames are written as files under the cache frames folder, and the count before the size
        // change is the baseline.
        int loaded = saved.list().length;
        activity.changeSizeAction(null);
        choose(0);
        // Spins until a file beyond that count appears, so the size change is under way when the
        // editor opens; it gives up after about 5000 ms.
        for (int i = 0; i < 5000 && saved.list().length == loaded; i++) {
            Thread.sleep(1);
        }
        activity.findViewById(R.id.addGraffiti).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ImageEditActivity.class.getName(), editor.getComponent().getClassName());
        // The editor is built from the intent the activity started, so its frame count shows what
        // was handed over.
        ImageEditActivity editScreen = Robolectric.buildActivity(ImageEditActivity.class, editor).setup().get();
        assertEquals("帧(3)", ((TextView) editScreen.findViewById(R.id.tv_total)).getText().toString());
        // Option 0 is 200×100, so a width of 200 means the size change has finished.
        waitFor(() -> shownFrame(activity).getWidth() == 200);

        ArrayList<String> edited = new ArrayList<>(paths.subList(2, 3));
        // The editor returns only the third, blue path, and the player then shows it where the red
        // first frame was.
        shadowOf(activity).receiveResult(editor, Activity.RESULT_OK, new Intent().putStringArrayListExtra("imagePathes", edited));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.BLUE, shownFrame(activity).getPixel(5, 5));
    }
}
