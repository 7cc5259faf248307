/*
 * Lets the user choose a time range of a selected video and turns that range into a sequence of
 * frames. Both sliders run from 0 to the video's end time in milliseconds. Their shared listener
 * keeps start no later than end and refreshes the range label, and the preview frame is fetched
 * only when a drag ends. The next button starts one background extraction, guarded by extracting.
 * It saves frames to files and then, back on the UI thread, opens PicturePlayActivity with their
 * paths and closes this screen.
 */
package com.garteto.doutu.Activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.coolapps.doutu.R;
import com.garteto.doutu.utils.BitmapFileSaver;
import com.garteto.doutu.utils.CommonUtils;
import com.garteto.doutu.utils.StatusBarUtils;
import com.garteto.doutu.video_selector.ImageDir;

import java.io.File;
import java.util.ArrayList;

import wseemann.media.FFmpegMediaMetadataRetriever;

/**
 * Trims the video picked in PhotoSelectorActivity ("selectVideo"): two sliders set the start and the
 * end (each pushes the other along), the preview shows the frame at the start. 下一步 takes one
 * frame every FRAME_INTERVAL ms from start to end and opens the GIF editor with them as
 * "TRIM_VIDEO_PATH".
 */
public class TrimmerActivity extends AppCompatActivity {

    /** PicturePlayActivity plays frames from a video 150 ms apart. */
    private static final int FRAME_INTERVAL = 150;

    /**
     * The video's path and times come from this parcelable; without it the screen closes at once
     * in onCreate.
     */
    private ImageDir.SelectedVideo video;
    private ImageView previewView;
    private TextView rangeView;
    private SeekBar startBar;
    private SeekBar endBar;
    /**
     * Set while frames are being extracted, so further taps on next start no second thread; it is
     * cleared on the UI thread when extraction ends.
     */
    private boolean extracting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trimmer);
        StatusBarUtils.setStatusBarColor(this, R.color.appTintColor);
        video = getIntent().getParcelableExtra("selectVideo");
        if (video == null) {
            finish();
            return;
        }
        previewView = (ImageView) findViewById(R.id.trim_preview);
        rangeView = (TextView) findViewById(R.id.trim_range);
        startBar = (SeekBar) findViewById(R.id.trim_start);
        endBar = (SeekBar) findViewById(R.id.trim_end);
        // Both bars share one scale in milliseconds, so their progress values compare directly and
        // are used as times.
        startBar.setMax((int) video.getEndTime());
        endBar.setMax((int) video.getEndTime());
        startBar.setProgress((int) video.getStartTime());
        endBar.setProgress((int) video.getEndTime());

        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Moving one bar past the other drags the other along. That setProgress calls this
                // listener again for the other bar, whose check then fails, so the chain stops
                // after one step. For example, dragging start to 5000 while end is at 4000 sets
                // end to 5000.
                if (seekBar == startBar && progress > endBar.getProgress()) {
                    endBar.setProgress(progress);
                } else if (seekBar == endBar && progress < startBar.getProgress()) {
                    startBar.setProgress(progress);
                }
                showRange();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The frame is fetched once per drag rather than on every change, because each
                // fetch opens the video again.
                showPreview();
            }
        };
        startBar.setOnSeekBarChangeListener(listener);
        endBar.setOnSeekBarChangeListener(listener);
        showRange();
        showPreview();
    }

    private void showRange() {
        rangeView.setText(CommonUtils.formatDuration(startBar.getProgress()) + " - " + CommonUtils.formatDuration(endBar.getProgress()));
    }

    private void showPreview() {
        FFmpegMediaMetadataRetriever retriever = new FFmpegMediaMetadataRetriever();
        retriever.setDataSource(video.getFilePath());
        // Progress is in milliseconds and the retriever takes microseconds, hence the factor of
        // 1000. OPTION_CLOSEST asks for the frame nearest that time rather than the nearest key
        // frame.
        previewView.setImageBitmap(retriever.getFrameAtTime(startBar.getProgress() * 1000L, FFmpegMediaMetadataRetriever.OPTION_CLOSEST));
        retriever.release();
    }

    public void trimAction(View view) {
        switch (view.getId()) {
            case R.id.trim_back:
                finish();
                break;
            case R.id.trim_next:
                if (!extracting) {
                    extracting = true;
                    extractFrames(startBar.getProgress(), endBar.getProgress());
                }
                break;
        }
    }

    /** Saves the frames off the main thread, then opens the editor (or says the video can't be read). */
    private void extractFrames(final long start, final long end) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<String> framePaths = new ArrayList<>();
                FFmpegMediaMetadataRetriever retriever = new FFmpegMediaMetadataRetriever();
                retriever.setDataSource(video.getFilePath());
                // Frames are taken at start, start+150 and so on, up to and including end. For
                // example, 0 to 1000 ms gives 7 frames, at 0, 150, …, 900. Frames that fail to
                // decode or save are skipped, so the list can be shorter than expected or empty.
                for (long time = start; time <= end; time += FRAME_INTERVAL) {
                    Bitmap frame = retriever.getFrameAtTime(time * 1000, FFmpegMediaMetadataRetriever.OPTION_CLOSEST);
                    File file = frame == null ? null : BitmapFileSaver.saveToFile(frame);
                    if (file != null) {
                        framePaths.add(file.getPath());
                    }
                }
                retriever.release();
                // Views and activity starts must run on the UI thread, so the result is handed
                // back there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        extracting = false;
                        // An empty list means no frame could be read or saved, so nothing opens
                        // and the user is told.
                        if (framePaths.isEmpty()) {
                            Toast.makeText(TrimmerActivity.this, "无法读取视频", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intent intent = new Intent(TrimmerActivity.this, PicturePlayActivity.class);
                        intent.putStringArrayListExtra("TRIM_VIDEO_PATH", framePaths);
                        startActivity(intent);
                        // Finishing removes the trimmer from the back stack, so Back in the editor
                        // does not return here.
                        finish();
                    }
                });
            }
        }).start();
    }
}
