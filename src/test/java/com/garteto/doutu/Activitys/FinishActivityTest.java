/*
 * Drives FinishActivity, the screen shown after a GIF is made, with a real GIF on disk. gif()
 * writes a 30×20 image and start() passes its path as the GIF_PATH extra. The first test walks
 * preview, share, open and delete in that order, because delete finishes the activity. The second
 * test checks that the rating dialog shows only on the first launch and that the done action goes
 * home.
 */
package com.garteto.doutu.Activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.coolapps.doutu.R;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FinishActivityTest {

    private static File gif() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "0/made.gif");
        // ImageIO.write does not create the 0 subfolder, so it is made first; both tests write the
        // same path, and the second write overwrites the file.
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "gif", file);
        return file;
    }

    private static FinishActivity start(File gif) {
        return Robolectric.buildActivity(FinishActivity.class, new Intent().putExtra("GIF_PATH", gif.getPath())).setup().get();
    }

    @Test
    public void showsSharesAndDeletesTheGif() throws Exception {
        File gif = gif();
        FinishActivity activity = start(gif);
        // 30 is the width gif() wrote, so the preview shows the file at its own size.
        assertEquals(30, ((ImageView) activity.findViewById(R.id.gif_view)).getDrawable().getIntrinsicWidth());
        assertEquals("手机存储/made.gif", ((TextView) activity.findViewById(R.id.finishSaveSuccesd)).getText().toString());

        // The action methods are called directly with a null View, so the test relies on them not
        // reading it.
        activity.shareAction(null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the real send intent in EXTRA_INTENT, and the file goes out as a
        // content URI of the app's file provider rather than as a path.
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.coolapps.doutu.fileprovider", stream.getAuthority());

        activity.moreAction(null);
        // Fragment commits run later, so findFragmentByTag would still return null without this
        // flush.
        activity.getFragmentManager().executePendingTransactions();
        Fragment menu = activity.getFragmentManager().findFragmentByTag("BottomMenuFragment");
        ((ViewGroup) menu.getView()).getChildAt(0).performClick(); // 打开: the viewer may read it
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("com.coolapps.doutu.fileprovider", view.getData().getAuthority());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        ((ViewGroup) menu.getView()).getChildAt(1).performClick(); // 删除
        // Deletion completes through work posted to the main looper, and idling runs it before the
        // file and the finishing state are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(gif.exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ratingPromptOnlyTheFirstTimeAndDoneGoesHome() throws Exception {
        File gif = gif();
        start(gif);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());

        // reset clears the last dialog, so a null after the second launch means that launch showed
        // none; what the first launch recorded carries into the second instance.
        ShadowAlertDialog.reset();
        FinishActivity again = start(gif);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        again.saveAction(null);
        // getNextStartedActivity consumes and returns the intent for RootActivity.
        assertEquals(RootActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
