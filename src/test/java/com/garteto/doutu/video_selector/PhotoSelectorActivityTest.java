/*
 * Exercises the video path of PhotoSelectorActivity. A real clip is encoded with jcodec into
 * DCIM/Video on external storage, and the selector scans and lists it. A pick then flows through
 * TrimmerActivity into PicturePlayActivity as extracted frame files whose colors are checked. The
 * second test records through the camera intent and expects the new clip to take over the
 * selection. Native graphics mode gives decoded frames real pixels for the color checks.
 */
package com.garteto.doutu.video_selector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.coolapps.doutu.R;
import com.garteto.doutu.Activitys.PicturePlayActivity;
import com.garteto.doutu.Activitys.TrimmerActivity;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoSelectorActivityTest {

    /** A 1 s video, 10 frames a second: red for the first half, then blue. */
    private static File makeVideo() throws Exception {
        // The folder name is what the selector later shows as its title.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Video");
        dir.mkdirs();
        File file = new File(dir, "clip.mp4");
        SequenceEncoder encoder = SequenceEncoder.createSequenceEncoder(file, 10);
        for (int i = 0; i < 10; i++) {
            Picture picture = Picture.create(64, 48, ColorSpace.RGB);
            byte[] rgb = picture.getPlaneData(0);
            // The RGB plane is interleaved at three bytes a pixel: p is red, p+1 green and p+2
            // blue. Frame 3, for instance, gets red 127 and blue -128, which is full red with no
            // blue; frame 7 gets the reverse.
            for (int p = 0; p < rgb.length; p += 3) {
                // jcodec samples are signed: -128 is 0, 127 is 255
                rgb[p] = (byte) (i < 5 ? 127 : -128);
                rgb[p + 2] = (byte) (i < 5 ? -128 : 127);
                rgb[p + 1] = -128;
            }
            encoder.encodeNativeFrame(picture);
        }
        encoder.finish();
        return file;
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Polls up to 500 times, 20 ms apart (about 10 s), idling the main looper.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    @Test
    public void pickedVideoIsTrimmedIntoFramesForTheEditor() throws Exception {
        File video = makeVideo();
        // a file past 2 GiB (sparse, unreadable as video) is looked at and skipped
        try (RandomAccessFile big = new RandomAccessFile(new File(video.getParent(), "big.mp4"), "rw")) {
            // 3L << 30 is 3 × 2^30 bytes, 3 GiB. The grid below still lists only clip.mp4.
            big.setLength(3L << 30);
        }
        Intent intent = new Intent().putExtra("loadType", ImageDir.Type.VEDIO.toString()).putExtra("sizeLimit", 1048576);
        // AsyncTask work waits in this executor until runAll(), which lets the test tap the title
        // while the scan has not yet run.
        PausedExecutorService scan = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(scan);
        final PhotoSelectorActivity selector = Robolectric.buildActivity(PhotoSelectorActivity.class, intent).setup().get();
        final GridView grid = selector.findViewById(R.id.gv_photos);
        // the folder list waits for the scan, which fills the folders on its own thread
        selector.findViewById(R.id.tv_top_bar_title).performClick();
        assertFalse(selector.popDir.isShowing());
        scan.runAll();
        waitFor(() -> grid.getAdapter() != null);

        assertEquals("Video", ((TextView) selector.findViewById(R.id.tv_top_bar_title)).getText().toString());
        assertEquals(1, grid.getAdapter().getCount());
        View item = grid.getAdapter().getView(0, null, grid);
        assertEquals("0:01", ((TextView) item.findViewById(R.id.ch_photo_time)).getText().toString());
        assertEquals("clip.mp4", ((TextView) item.findViewById(R.id.ch_photo_Title)).getText().toString());

        item.findViewById(R.id.img_photo).performClick();
        // Picking the clip marks the next button selected.
        assertTrue(selector.findViewById(R.id.btn_next).isSelected());
        selector.findViewById(R.id.btn_next).performClick();
        Intent trim = shadowOf(selector).getNextStartedActivity();
        assertEquals(TrimmerActivity.class.getName(), trim.getComponent().getClassName());

        final TrimmerActivity trimmer = Robolectric.buildActivity(TrimmerActivity.class, trim).setup().get();
        Bitmap preview = ((BitmapDrawable) ((ImageView) trimmer.findViewById(R.id.trim_preview)).getDrawable()).getBitmap();
        // The preview bitmap keeps the clip's 64-pixel width.
        assertEquals(64, preview.getWidth());
        assertEquals("0:00 - 0:01", ((TextView) trimmer.findViewById(R.id.trim_range)).getText().toString());

        trimmer.findViewById(R.id.trim_next).performClick();
        // Frames are extracted in the background. peekNextStartedActivity checks for the editor
        // intent without consuming it, and getNextStartedActivity then takes it.
        waitFor(() -> shadowOf(trimmer).peekNextStartedActivity() != null);
        Intent editor = shadowOf(trimmer).getNextStartedActivity();
        assertEquals(PicturePlayActivity.class.getName(), editor.getComponent().getClassName());
        ArrayList<String> frames = editor.getStringArrayListExtra("TRIM_VIDEO_PATH");
        // one frame every 150 ms from 0 to 1000 ms
        assertEquals(7, frames.size());
        Bitmap first = BitmapFactory.decodeFile(frames.get(0));
        Bitmap last = BitmapFactory.decodeFile(frames.get(6));
        assertNotNull(first);
        // (32, 24) is the center of the 64×48 frame. The loose 200 and 60 bounds leave room for
        // lossy encoding.
        assertTrue(Color.red(first.getPixel(32, 24)) > 200 && Color.blue(first.getPixel(32, 24)) < 60);
        assertTrue(Color.blue(last.getPixel(32, 24)) > 200 && Color.red(last.getPixel(32, 24)) < 60);
    }

    @Test
    public void aRecordingReplacesThePickedVideo() throws Exception {
        File video = makeVideo();
        Intent intent = new Intent().putExtra("loadType", ImageDir.Type.VEDIO.toString());
        final PhotoSelectorActivity selector = Robolectric.buildActivity(PhotoSelectorActivity.class, intent).setup().get();
        final GridView grid = selector.findViewById(R.id.gv_photos);
        waitFor(() -> grid.getAdapter() != null);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.img_photo).performClick();

        // the camera writes a clip into the folder; the retriever reads no duration from it here
        selector.takeVedio(selector.currentDir);
        // takeVedio starts a capture intent naming an output file. Acting as the camera, the test
        // copies the clip to that file name in the same folder, then returns RESULT_OK.
        Intent capture = shadowOf(selector).getNextStartedActivity();
        File recorded = new File(video.getParent(), ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
        Files.copy(video.toPath(), recorded.toPath());
        shadowOf(selector).receiveResult(capture, Activity.RESULT_OK, new Intent());

        // The recording is listed first, ahead of clip.mp4, and is the checked one, so it is the
        // video sent on next.
        assertEquals(2, grid.getAdapter().getCount());
        assertTrue(((CheckBox) grid.getAdapter().getView(0, null, grid).findViewById(R.id.ch_photo_select)).isChecked());
        assertTrue(selector.findViewById(R.id.btn_next).isSelected());
        selector.findViewById(R.id.btn_next).performClick();
        ImageDir.SelectedVideo picked = shadowOf(selector).getNextStartedActivity().getParcelableExtra("selectVideo");
        assertEquals(recorded.getPath(), picked.getFilePath());
    }
}
