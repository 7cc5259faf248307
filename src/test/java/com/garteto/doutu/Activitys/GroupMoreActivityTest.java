/*
 * Tests GroupMoreActivity, which shows one picture group, a strip of other groups and a shuffle
 * button, with images downloaded from StandInServer. groups() builds the group list as JSON and
 * parses it with Gson, and start() passes that list with the tapped position. list() measures and
 * lays out a RecyclerView so its view holders exist. Tapping an image downloads it and opens a
 * popup whose grid entries either share the downloaded file or save it to the album. The wait
 * helpers poll the main looper because the download finishes off that thread.
 */
package com.garteto.doutu.Activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.coolapps.doutu.R;
import com.garteto.doutu.constant.GroupBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GroupMoreActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the whole class, since every test's default image URLs point at it.
        StandInServer.start();
    }

    @Before
    public void mountStorage() {
        // the host's part: a device has its shared storage mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** n groups; group k has k % 3 + 1 images, 1.png and 2.png of the server's 05-cool group (or under imageBase). */
    static ArrayList<GroupBean> groups(int n, String imageBase) {
        StringBuilder json = new StringBuilder("[");
        for (int k = 1; k <= n; k++) {
            json.append(k > 1 ? "," : "").append("{\"groupId\":").append(k).append(",\"groupTitle\":\"g").append(k).append("\",\"data\":[");
            // j runs from 0 to k % 3, so group 4 gets j = 0, 1, which is 2 images, and group 2
            // gets 3 images; j % 2 + 1 alternates between 1.png and 2.png.
            for (int j = 0; j <= k % 3; j++) {
                String base = imageBase != null ? imageBase : StandInServer.groupBase() + "/img/05-cool/";
                json.append(j > 0 ? "," : "").append("\"").append(base).append(j % 2 + 1).append(".png\"");
            }
            json.append("]}");
        }
        // The anonymous TypeToken keeps the generic element type, so Gson builds GroupBean objects
        // rather than maps.
        return new Gson().fromJson(json.append("]").toString(), new TypeToken<ArrayList<GroupBean>>() {}.getType());
    }

    private static GroupMoreActivity start(ArrayList<GroupBean> groups, int position) {
        Intent intent = new Intent().putExtra("grouplist", groups).putExtra("position", position);
        return Robolectric.buildActivity(GroupMoreActivity.class, intent).setup().get();
    }

    private static RecyclerView list(GroupMoreActivity activity, int id) {
        RecyclerView view = activity.findViewById(id);
        // A raw int used as a MeasureSpec has UNSPECIFIED mode with that size; measuring and
        // laying out makes the RecyclerView bind its rows, and without it
        // findViewHolderForAdapterPosition returns null.
        view.measure(1080, 1920);
        view.layout(0, 0, 1080, 1920);
        return view;
    }

    private static String stripTitle(RecyclerView strip, int i) {
        return ((TextView) strip.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.groupmore_item_textview)).getText().toString();
    }

    private static PopupWindow waitForPopup() throws InterruptedException {
        // Polls up to 250 times at 20 ms, about five seconds, idling the main looper each time so
        // callbacks posted by the download can run; returns null if no popup appears.
        for (int i = 0; i < 250 && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String waitForToast() throws InterruptedException {
        // Stops at the first toast of any text, so callers reset ShadowToast before waiting for a
        // new one.
        for (int i = 0; i < 250 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void imageTapDownloadsAndSharesTheFile() throws Exception {
        ArrayList<GroupBean> groups = groups(8, null);
        // Position 3 is g4. With only 8 groups the strip holds all of them with the tapped group
        // first, and g4 has 2 images.
        GroupMoreActivity activity = start(groups, 3);
        RecyclerView strip = list(activity, R.id.groupmore_dicRecycler);
        assertEquals(8, strip.getAdapter().getItemCount());
        assertEquals("g4", stripTitle(strip, 0));
        RecyclerView images = list(activity, R.id.groupmore_listRecycler);
        assertEquals(2, images.getAdapter().getItemCount());

        // Row 1 is 2.png, the file whose bytes are compared below.
        images.findViewHolderForAdapterPosition(1).itemView.performClick();
        PopupWindow popup = waitForPopup();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        GridView grid = popup.getContentView().findViewById(R.id.grid_view);
        assertEquals(6, grid.getAdapter().getCount());

        // Entry 1 sends the file to a fixed component of another app, and the popup closes before
        // that intent starts.
        grid.performItemClick(null, 1, 1); // 朋友圈
        assertFalse(popup.isShowing());
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"), share.getComponent());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        InputStream in = activity.getContentResolver().openInputStream(uri);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        // ISO-8859-1 maps each byte to one char, so equal strings mean byte-for-byte equal files,
        // and a failure still prints readable text.
        assertEquals(new String(Files.readAllBytes(new File("stubs/standin/samples/groups/05-cool/2.png").toPath()), "ISO-8859-1"),
                bytes.toString("ISO-8859-1"));

        // 保存 puts the downloaded file into the album
        images.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The first popup is still the latest window, so the wait must be for a different window,
        // not just for any window.
        PopupWindow second = waitForPopupAfter(popup);
        ((GridView) second.getContentView().findViewById(R.id.grid_view)).performItemClick(null, 5, 5);
        assertEquals("保存成功，可前往相册查看", ShadowToast.getTextOfLatestToast());
        assertFalse(second.isShowing());
        // the album dates it in seconds
        ContentValues added = shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements().get(0).getContentValues();
        // Dividing milliseconds by 1000 gives the seconds these album columns hold, checked within
        // a minute; a value left in milliseconds would be about a thousand times too large.
        assertEquals(System.currentTimeMillis() / 1000, added.getAsLong(MediaStore.Images.ImageColumns.DATE_ADDED), 60);
        assertEquals(System.currentTimeMillis() / 1000, added.getAsLong(MediaStore.Images.ImageColumns.DATE_MODIFIED), 60);
    }

    private static PopupWindow waitForPopupAfter(PopupWindow old) throws InterruptedException {
        // Polls like waitForPopup, but keeps going while the latest window is still the old one.
        for (int i = 0; i < 250 && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() == old; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void stripHoldsTheTappedGroupAndThirteenOthersShuffleAndTap() {
        ArrayList<GroupBean> groups = groups(20, null);
        // Twenty groups are more than the strip holds, so it shows 14 entries: the tapped g16 and
        // thirteen others, here g1 to g13 before any shuffle.
        GroupMoreActivity activity = start(groups, 15);
        RecyclerView strip = list(activity, R.id.groupmore_dicRecycler);
        assertEquals(14, strip.getAdapter().getItemCount());
        List<String> before = new ArrayList<>();
        for (int i = 0; i < 14; i++) {
            before.add(stripTitle(strip, i));
        }
        assertEquals("g16", before.get(0));
        assertEquals("g1", before.get(1));
        assertEquals("g13", before.get(13));

        // tapping a strip entry shows its images: g3 has 3 + 1 = 1 image, g2 has 3
        strip.findViewHolderForAdapterPosition(2).itemView.performClick();
        RecyclerView images = list(activity, R.id.groupmore_listRecycler);
        assertEquals(3, images.getAdapter().getItemCount());

        // The shuffle rebuilds the strip, so the list is laid out again to bind the new rows
        // before their titles are read.
        activity.findViewById(R.id.groupmore_huanyihuan).performClick();
        strip = list(activity, R.id.groupmore_dicRecycler);
        assertEquals(14, strip.getAdapter().getItemCount());
        List<String> after = new ArrayList<>();
        for (int i = 0; i < 14; i++) {
            after.add(stripTitle(strip, i));
        }
        // The strip keeps its 14 entries, but their titles must differ in order or content.
        assertNotEquals(before, after);
    }

    @Test
    public void failedDownloadSaysWhy() throws Exception {
        // the server has no such image (404): told, and no empty file left
        GroupMoreActivity missing = start(groups(3, StandInServer.groupBase() + "/img/none/"), 0);
        // imageBase replaces the server's group folder, so every URL points at an image the server
        // lacks.
        list(missing, R.id.groupmore_listRecycler).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(missing.getString(R.string.wrong), waitForToast());
        // The Doutu folder must exist and be empty, so a failed download leaves no partial file
        // behind.
        assertEquals(0, new File(missing.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Doutu").list().length);
        ShadowToast.reset();

        // nothing listens on port 1
        GroupMoreActivity activity = start(groups(3, "http://127.0.0.1:1/x"), 0);
        RecyclerView images = list(activity, R.id.groupmore_listRecycler);
        images.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(activity.getString(R.string.wrong), waitForToast());

        ShadowToast.reset();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the activity must give up before trying, showing the networkno
        // text instead of the generic error.
        shadowOf(cm).setActiveNetworkInfo(null);
        images.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(activity.getString(R.string.networkno), waitForToast());
    }
}
