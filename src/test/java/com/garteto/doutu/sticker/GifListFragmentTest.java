/*
 * Tests the GIF list fragment against two real GIF files in the GifMaker folder on external
 * storage. Before each test, gifsOnStorage writes the same two-frame GIF twice with different
 * modification times. start adds the fragment and marks it visible; the tests then reach its row
 * popup through tap and answer its delete dialog through answerDelete. Editing decodes frames off
 * the main thread, so tests poll the main looper with short sleeps, and one test catches uncaught
 * exceptions on other threads while the fragment is removed mid-decode.
 */
package com.garteto.doutu.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.coolapps.doutu.R;
import com.garteto.doutu.Activitys.PicturePlayActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GifListFragmentTest {

    private FragmentActivity host;
    private GifListFragment fragment;
    private RecyclerView list;
    private File older;
    private File newer;

    @Before
    public void gifsOnStorage() throws IOException {
        // External storage is marked mounted before the folder and files are written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "GifMaker");
        dir.mkdirs();
        // b.gif gets the later time, so it is expected to list first.
        newer = gif(dir, "b.gif", 2_000_000L);
        older = gif(dir, "a.gif", 1_000_000L);
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /** 2x2, two frames: red for 200 ms, then blue for 300 ms. */
    private static byte[] twoFrameGif() {
        byte[] bytes = new BigInteger("47494638396102000200810000ff00000000ff000000ffffff21f90400140000002c00000000"
                + "02000200000204044110050021f904001e0000002c00000000020002000002040cc33005003b", 16).toByteArray();
        // Only the trailing 76 bytes are kept, which leaves out any extra leading byte that
        // BigInteger.toByteArray adds.
        return Arrays.copyOfRange(bytes, bytes.length - 76, bytes.length);
    }

    private static File gif(File dir, String name, long modified) throws IOException {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(twoFrameGif());
        }
        file.setLastModified(modified);
        return file;
    }

    private void start() {
        fragment = GifListFragment.newInstance();
        // commitNow attaches the fragment and creates its view at once, so getView is not null on
        // the next lines.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Marks the page visible, as a view pager would.
        fragment.setUserVisibleHint(true);
        list = fragment.getView().findViewById(R.id.common_recycler_view);
    }

    /** Taps a grid row, then the popup's cell (0-3 share, 4 编辑, 5 删除). */
    private PopupWindow tap(int row, int cell) {
        // The list is measured and laid out by hand at 1080x1920 so that view holders exist to be
        // found by position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        PopupWindow popup = shadowOf(host.getApplication()).getLatestPopupWindow();
        GridView grid = popup.getContentView().findViewById(R.id.grid_view);
        // The popup cell's view comes from the adapter's getView with nothing to recycle, so the
        // click receives a real item view.
        grid.performItemClick(grid.getAdapter().getView(cell, null, grid), cell, cell);
        return popup;
    }

    private void answerDelete(DialogAction action) {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(action).performClick();
    }

    @Test
    public void newestFirstAndEditOpensTheEditorWithTheFrames() throws Exception {
        start();
        assertEquals(2, list.getAdapter().getItemCount());
        // BaseStickerFragment.displayedImages is a static list; its first entry must be the newer
        // b.gif.
        assertEquals(newer.getPath(), BaseStickerFragment.displayedImages.get(0).getPath());

        PopupWindow popup = tap(0, 4);
        // Picking edit closes the popup at once, but the editor intent only appears after
        // decoding, so it is polled for up to about five seconds.
        assertFalse(popup.isShowing());
        Intent editor = null;
        for (int i = 0; i < 250 && editor == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            editor = shadowOf(host).getNextStartedActivity();
        }
        assertEquals(PicturePlayActivity.class.getName(), editor.getComponent().getClassName());
        // Both frames of the GIF come back as file paths under gif_decoder.
        ArrayList<String> frames = editor.getStringArrayListExtra("gif_decoder");
        assertEquals(2, frames.size());
        assertTrue(new File(frames.get(1)).length() > 0);
    }

    @Test
    public void leavingWhileEditDecodesOpensNothingAndDoesNotCrash() throws Exception {
        final Throwable[] thrown = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Records any exception thrown on any thread, because a crash in the decode work would not
        // fail the test by itself; the old handler is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown[0] = e);
        try {
            start();
            tap(0, 4);
            // The fragment is removed right after edit is picked, while decoding may still be
            // running, and the loop then waits about 1.5 seconds.
            host.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
            for (int i = 0; i < 75; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertNull(thrown[0]);
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void aFolderThatCannotBeListedShowsAnEmptyGrid() throws IOException {
        // listFiles() gives null, as without storage permission: here a file stands in the folder's place
        File dir = newer.getParentFile();
        newer.delete();
        older.delete();
        dir.delete();
        dir.createNewFile();
        try {
            start();
            assertEquals(0, list.getAdapter().getItemCount());
        } finally {
            dir.delete();
        }
    }

    @Test
    public void deleteAsksFirstAndCancelKeepsTheFile() {
        start();
        tap(0, 5);
        // Cancelling the dialog keeps b.gif and both rows; confirming later removes the file and
        // its row, leaving a.gif first.
        answerDelete(DialogAction.NEGATIVE);
        assertTrue(newer.exists());
        assertEquals(2, list.getAdapter().getItemCount());

        tap(0, 5);
        answerDelete(DialogAction.POSITIVE);
        assertFalse(newer.exists());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(older.getPath(), BaseStickerFragment.displayedImages.get(0).getPath());
    }

    @Test
    public void offlineShowsTheMessageUntilTheNetworkIsBack() {
        ConnectivityManager connectivity = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so it can be restored, and null makes the device look
        // offline before the fragment starts.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        start();
        View message = fragment.getView().findViewById(R.id.tv_no_net);
        assertTrue(message.isShown());
        // A tap on the message while still offline leaves it shown; once the network is restored,
        // the same tap hides it.
        message.performClick();
        assertTrue(message.isShown());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        message.performClick();
        assertFalse(message.isShown());
    }
}
