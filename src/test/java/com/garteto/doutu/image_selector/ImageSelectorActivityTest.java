/*
 * Tests the multi-image selector against real files on Robolectric's external storage. The image
 * helper writes tiny PNGs and sets their modification times, which decide the newest-first grid
 * order. open launches the selector through ImageSelectorBuilder, then polls the main looper until
 * the background scan has filled the grid. tap clicks grid items by position, and the tests read
 * pick order, numbering and folder filtering back from the adapter and the started intent.
 */
package com.garteto.doutu.image_selector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.coolapps.doutu.R;
import com.garteto.doutu.Activitys.PicturePlayActivity;
import com.garteto.doutu.image_selector.multi_image_selector.adapter.ImageGridAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImageSelectorActivityTest {

    private static String image(String folder, String name, long time) throws Exception {
        // Folders are created under the external storage root, and the time argument becomes the
        // file's modification time.
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        file.setLastModified(time);
        return file.getPath();
    }

    /** Opens the selector the way the float menu does and waits for the scan. */
    private static ImageSelectorActivity open(int maxCount, int expectedImages) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ImageSelectorBuilder.create().multiSelect(true).maxCount(maxCount).build().start(host, 0);
        Intent intent = shadowOf(host).getNextStartedActivity();
        ImageSelectorActivity activity = Robolectric.buildActivity(ImageSelectorActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.grid);
        // Polls up to 250 times, about five seconds, sleeping so the scan thread can run and then
        // draining main-looper posts; the assert after the loop fails if the count never arrives.
        for (int i = 0; i < 250 && grid.getAdapter().getCount() < expectedImages; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(expectedImages, grid.getAdapter().getCount());
        return activity;
    }

    private static void tap(ImageSelectorActivity activity, int position) {
        GridView grid = activity.findViewById(R.id.grid);
        // No item view is passed, and the position doubles as the row id.
        grid.performItemClick(null, position, position);
    }

    @Test
    public void threePickedImagesReachTheEditorInPickOrder() throws Exception {
        String a = image("DCIM/Camera", "a.jpg", 1000000L);
        String b = image("DCIM/Camera", "b.png", 3000000L);
        String c = image("Pictures", "c.png", 2000000L);
        // A non-image file in a scanned folder must be left out, so three images are expected.
        image("Pictures", "notes.txt", 4000000L);
        ImageSelectorActivity activity = open(100, 3);
        // newest first: b, c, a
        tap(activity, 2);
        tap(activity, 0);
        tap(activity, 1);
        activity.findViewById(R.id.commit).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PicturePlayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Arrays.asList(a, b, c), next.getStringArrayListExtra("select_result"));
    }

    @Test
    public void limitDeselectRenumberingAndFolderSwitch() throws Exception {
        String first = image("DCIM", "1.jpg", 1000000L);
        String second = image("DCIM", "2.jpg", 2000000L);
        image("Download", "3.jpg", 3000000L);
        // With a limit of 2, the grid shows 3.jpg, 2.jpg, 1.jpg; taps on 0 and 1 pick two, and the
        // third tap is refused with a toast and leaves 1.jpg unnumbered.
        ImageSelectorActivity activity = open(2, 3);
        ImageGridAdapter adapter = (ImageGridAdapter) ((GridView) activity.findViewById(R.id.grid)).getAdapter();
        tap(activity, 0);
        tap(activity, 1);
        tap(activity, 2);
        assertEquals("最多选择2张图片", ShadowToast.getTextOfLatestToast());
        assertEquals(0, adapter.getImage(2).position);
        // Deselecting 3.jpg renumbers 2.jpg from 2 to 1, and the commit button counts one of two.
        tap(activity, 0);
        assertEquals(1, adapter.getImage(1).position);
        assertEquals("完成(1/2)", ((TextView) activity.findViewById(R.id.commit)).getText().toString());

        // the folder list: row 0 is all images, then the folders newest first (Download, DCIM)
        activity.findViewById(R.id.category_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView folders = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Row 2 of the popup list is DCIM, so the grid then holds only its two images, newest
        // first, and the commit button is disabled.
        folders.performItemClick(null, 2, 2);
        assertEquals("DCIM", ((TextView) activity.findViewById(R.id.category_btn)).getText().toString());
        assertEquals(2, adapter.getCount());
        assertEquals(second, adapter.getImage(0).path);
        assertFalse(activity.findViewById(R.id.commit).isEnabled());
        assertEquals(first, adapter.getImage(1).path);
    }
}
