/*
 * Drives the frame editor and the add-text screen through Robolectric the way a user would.
 * Helpers write solid-colour 120x120 PNG frames into the host's cache, start ImageEditActivity
 * from a plain host activity, find grid cells by adapter position and send raw touch events.
 * addText runs ImageAddText end to end and returns it, so its result intent can be fed back to the
 * editor with receiveResult. Most steps are followed by settle, so posted layout and animation
 * work runs before the next view lookup.
 */
package com.garteto.doutu.image_edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.coolapps.doutu.R;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.garteto.doutu.dialog.TextInputDialog;
import com.garteto.doutu.imageaddtext.ImageAddText;
import com.garteto.doutu.imageaddtext.TextStickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** The frame editor and adding text to a frame. */
@RunWith(RobolectricTestRunner.class)
public class FrameEditTest {

    /**
     * JUnit creates a new test instance for every test, so each test gets its own host and its own
     * queue of started activities.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    private String frame(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        // Every pixel is the given colour, which lets later checks count any pixel that differs
        // from it.
        bitmap.eraseColor(color);
        File file = new File(host.getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static void settle() {
        // Advances the paused main looper by half a second, running delayed posts such as layout
        // passes and animations.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private ImageEditActivity openEditor(ArrayList<String> paths) {
        ImageEditActivity.openActivity(host, 5, paths);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The editor is built from the intent that openActivity recorded on the host, so it reads
        // the same extras a real launch would.
        ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, intent).setup().get();
        settle();
        return editor;
    }

    private static View cell(ImageEditActivity editor, int position) {
        RecyclerView grid = editor.findViewById(R.id.image_recyclerview);
        // findViewHolderForAdapterPosition gives null for a cell that is not laid out, so callers
        // settle first; a null here fails with a NullPointerException.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Opens ImageAddText the way the editor does, types text through the phrase list's add cell, saves. */
    private ImageAddText addText(Intent intent, String text) {
        ImageAddText screen = Robolectric.buildActivity(ImageAddText.class, intent).setup().get();
        // The example button shows the phrase list, and the list's last item is taken as the add
        // cell.
        screen.findViewById(R.id.imageAddText_example).performClick();
        settle();
        RecyclerView phrases = screen.findViewById(R.id.imageAddText_bottomrecycler);
        int addCell = phrases.getAdapter().getItemCount() - 1;
        // The add cell may be off screen, so the list is scrolled to it and settled before its
        // view holder is looked up.
        phrases.scrollToPosition(addCell);
        settle();
        phrases.findViewHolderForAdapterPosition(addCell).itemView.performClick();
        // The text goes into the latest dialog's edit field, and then its confirm button is
        // pressed.
        ShadowDialog.getLatestDialog().<EditText>findViewById(R.id.text_input_edit).setText(text);
        ShadowDialog.getLatestDialog().findViewById(R.id.text_input_confirm).performClick();
        // the host draws the screen before the user can press save
        View decor = screen.getWindow().getDecorView();
        // The bitmap is sized from the decor view and then dropped; only the draw pass matters.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        screen.findViewById(R.id.imageAddText_ok).performClick();
        return screen;
    }

    @Test
    public void dragDeleteAndEditedFrameChangeTheReturnedList() throws Exception {
        // Three frames, red, green and blue, start in the order a, b, c.
        String a = frame("a", Color.RED), b = frame("b", Color.GREEN), c = frame("c", Color.BLUE);
        ImageEditActivity editor = openEditor(new ArrayList<>(Arrays.asList(a, b, c)));
        RecyclerView grid = editor.findViewById(R.id.image_recyclerview);
        assertEquals("帧(3)", ((TextView) editor.findViewById(R.id.tv_total)).getText().toString());

        // long press on the first frame, drag it past the second one
        View first = cell(editor, 0), second = cell(editor, 1);
        float y = first.getTop() + first.getHeight() / 2f;
        touch(grid, MotionEvent.ACTION_DOWN, first.getLeft() + 10, y);
        // Holding the pointer still for a second on the paused looper lets the long-press timeout
        // run out, which starts the drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A first move of two pixels begins the drag, the next move lands over the second cell and
        // the up drops there, so the order becomes b, a, c.
        touch(grid, MotionEvent.ACTION_MOVE, first.getLeft() + 12, y);
        touch(grid, MotionEvent.ACTION_MOVE, second.getLeft() + 11, y);
        touch(grid, MotionEvent.ACTION_UP, second.getLeft() + 11, y);
        settle();

        // delete the (now) last frame, c
        cell(editor, 2).findViewById(R.id.image_delete).performClick();
        settle();
        assertEquals("帧(2)", ((TextView) editor.findViewById(R.id.tv_total)).getText().toString());

        // tap the second frame (a): ImageAddText edits it and the saved file takes its place
        cell(editor, 1).performClick();
        // The intent the editor started for the tapped frame is both the launch intent for addText
        // and the key receiveResult matches.
        Intent addTextIntent = shadowOf(editor).getNextStartedActivity();
        ImageAddText screen = addText(addTextIntent, "OK");
        shadowOf(editor).receiveResult(addTextIntent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());

        editor.findViewById(R.id.imageedit_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The list comes back under imagePathes: b is untouched and first, then the file
        // ImageAddText saved under repeatStr takes a's place.
        ArrayList<String> result = shadowOf(editor).getResultIntent().getStringArrayListExtra("imagePathes");
        assertEquals(2, result.size());
        assertEquals(b, result.get(0));
        assertEquals(shadowOf(screen).getResultIntent().getStringExtra("repeatStr"), result.get(1));
        assertNotEquals(a, result.get(1));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void typedTextIsDrawnIntoTheSavedFrame() throws Exception {
        String path = frame("plain", Color.BLUE);
        // The frame is plain blue, so any pixel the text draws shows up as non-blue.
        ImageAddText.start(host, 9, path);
        ImageAddText screen = addText(shadowOf(host).getNextStartedActivity(), "HELLO");

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Bitmap saved = BitmapFactory.decodeFile(shadowOf(screen).getResultIntent().getStringExtra("repeatStr"));
        assertEquals(120, saved.getWidth());
        int changed = 0;
        // Counts every pixel of the saved 120x120 image that is no longer exactly blue.
        for (int x = 0; x < saved.getWidth(); x++) {
            for (int y = 0; y < saved.getHeight(); y++) {
                if (saved.getPixel(x, y) != Color.BLUE) {
                    changed++;
                }
            }
        }
        // More than 30 changed pixels counts as text drawn, and the count is printed on failure.
        assertTrue("text pixels: " + changed, changed > 30);
    }

    private ImageAddText openAddText() throws Exception {
        // The name plain is reused, so each test that calls this rewrites the same cache file.
        ImageAddText.start(host, 9, frame("plain", Color.BLUE));
        return Robolectric.buildActivity(ImageAddText.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** Index of the one highlighted swatch of ImageAddText's colour row. */
    private static int highlighted(ImageAddText screen) {
        int found = -1;
        // Each of the ten swatches has its own selection view, looked up by name in the app's
        // resource package; alpha 1 marks it highlighted.
        for (int i = 0; i < 10; i++) {
            int id = screen.getResources().getIdentifier("addTEXT_coclor_" + i + "_select", "id", "com.coolapps.doutu");
            if (screen.findViewById(id).getAlpha() == 1f) {
                // Fails as soon as a second highlighted swatch turns up, so -1 comes back only
                // when none is lit.
                assertEquals("two swatches highlighted", -1, found);
                found = i;
            }
        }
        return found;
    }

    @Test
    public void textAndFrameTabsKeepTheirOwnColourAndTheChooserSetsACustomOne() throws Exception {
        ImageAddText screen = openAddText();
        // The text tab opens on swatch 5 and the frame tab on swatch 1; each tab keeps its own
        // choice, so picking 8 on the frame tab leaves the text tab at 3.
        assertEquals(5, highlighted(screen));
        screen.findViewById(R.id.addTEXT_coclor_3).performClick();
        assertEquals(3, highlighted(screen));
        screen.findViewById(R.id.imageAddText_textFrame).performClick();
        assertEquals(1, highlighted(screen));
        screen.findViewById(R.id.addTEXT_coclor_8).performClick();
        screen.findViewById(R.id.imageAddText_textColor).performClick();
        assertEquals(3, highlighted(screen));

        // Swatch 0 opens a colour chooser fragment; confirming it lights swatch 0 on the text tab,
        // while the frame tab stays at 8.
        screen.findViewById(R.id.addTEXT_coclor_0).performClick();
        settle();
        ColorChooserDialog chooser = (ColorChooserDialog) screen.getSupportFragmentManager().getFragments().get(0);
        ((MaterialDialog) chooser.getDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        settle();
        assertEquals(0, highlighted(screen));
        screen.findViewById(R.id.imageAddText_textFrame).performClick();
        assertEquals(8, highlighted(screen));
    }

    @Test
    public void doubleTapEditsTheStickerAndItsDeleteCornerDropsTheText() throws Exception {
        ImageAddText screen = openAddText();
        TextStickerView sticker = screen.findViewById(R.id.imageAddText_sticker_panel);
        View decor = screen.getWindow().getDecorView();
        // A draw pass first gives the sticker its size and the offsetX and offsetY from which the
        // touch points are taken.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        // Five pixels right of and below the offset falls inside the text, and two quick down-up
        // pairs make a double tap.
        float x = sticker.offsetX + 5, y = sticker.offsetY + 5;
        for (int i = 0; i < 2; i++) {
            touch(sticker, MotionEvent.ACTION_DOWN, x, y);
            touch(sticker, MotionEvent.ACTION_UP, x, y);
        }
        assertTrue(ShadowDialog.getLatestDialog() instanceof TextInputDialog);
        ShadowDialog.getLatestDialog().dismiss();

        // A touch 28 pixels up and left of the offset hits the delete corner and clears the text;
        // saving without text still ends with RESULT_OK.
        touch(sticker, MotionEvent.ACTION_DOWN, sticker.offsetX - 28, sticker.offsetY - 28);
        assertEquals(null, sticker.getText());
        screen.findViewById(R.id.imageAddText_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void addTextRestoredAfterTheProcessDiedSavesItsImageAndQuickPhraseTapsAreSafe() throws Exception {
        ImageAddText.start(host, 9, frame("plain", Color.BLUE));
        // the system killed the process: static fields start empty, the intent is kept
        Field path = ImageAddText.class.getDeclaredField("imagePath");
        path.setAccessible(true);
        path.set(null, null);
        ImageAddText screen = Robolectric.buildActivity(ImageAddText.class, shadowOf(host).getNextStartedActivity()).setup().get();

        // a second phrase tapped before the list is laid out again
        screen.findViewById(R.id.imageAddText_example).performClick();
        settle();
        RecyclerView phrases = screen.findViewById(R.id.imageAddText_bottomrecycler);
        // The second phrase's view is held before the first is tapped, so the second tap reaches a
        // view the list may have rebound; the sticker must still show that phrase.
        View second = phrases.findViewHolderForAdapterPosition(1).itemView;
        phrases.findViewHolderForAdapterPosition(0).itemView.performClick();
        second.performClick();
        assertEquals("你凶宝宝", ((TextStickerView) screen.findViewById(R.id.imageAddText_sticker_panel)).getText());

        screen.findViewById(R.id.imageAddText_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(120, BitmapFactory.decodeFile(shadowOf(screen).getResultIntent().getStringExtra("repeatStr")).getWidth());
    }

    @Test
    public void aCancelledTextEditKeepsTheFrame() throws Exception {
        String a = frame("a", Color.RED), b = frame("b", Color.GREEN);
        ImageEditActivity editor = openEditor(new ArrayList<>(Arrays.asList(a, b)));
        cell(editor, 0).performClick();
        Intent addTextIntent = shadowOf(editor).getNextStartedActivity();
        // A cancelled result carries no data intent, and both paths must come back as they were.
        shadowOf(editor).receiveResult(addTextIntent, Activity.RESULT_CANCELED, null);
        editor.findViewById(R.id.imageedit_ok).performClick();
        assertEquals(Arrays.asList(a, b), shadowOf(editor).getResultIntent().getStringArrayListExtra("imagePathes"));
    }

    @Test
    public void backAfterADeleteLeavesTheCallersFrames() throws Exception {
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(frame("a", Color.RED), frame("b", Color.GREEN)));
        ImageEditActivity editor = openEditor(paths);
        cell(editor, 0).findViewById(R.id.image_delete).performClick();
        // Back after a delete finishes the editor and leaves the caller's list with its two
        // entries.
        editor.findViewById(R.id.imageedit_back).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(2, paths.size());
    }

    @Test
    public void theLastFrameCannotBeDeleted() throws Exception {
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(frame("only", Color.RED)));
        ImageEditActivity editor = openEditor(paths);
        // With one frame left, the delete is refused with a toast, and the caller's list and the
        // count label both stay at one.
        cell(editor, 0).findViewById(R.id.image_delete).performClick();
        assertEquals("至少保留一帧", ShadowToast.getTextOfLatestToast());
        assertEquals(1, paths.size());
        assertEquals("帧(1)", ((TextView) editor.findViewById(R.id.tv_total)).getText().toString());
    }
}
