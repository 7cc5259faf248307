/*
 * Plays a list of image files as a looping slideshow by reposting one Runnable on the main-thread
 * Handler. Each run decodes the current file, shows it and schedules the next run after
 * frameDuration.
 */
package com.garteto.doutu.gifmake;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.List;

/**
 * Shows the frame files one after another on an ImageView, looping, each for the set number of
 * milliseconds.
 */
public class FramesSequenceAnimation {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ImageView imageView;
    private final List<String> frames;
    private int frameDuration;
    private int index;
    private boolean running;

    /**
     * Runs on the main thread and decodes one file per frame; the running check makes a stray run
     * after stop() do nothing and end the chain.
     */
    private final Runnable showNextFrame = new Runnable() {
        @Override
        public void run() {
            if (!running || frames.isEmpty()) {
                return;
            }
            // The modulo wraps the loop and keeps index in range if the list shrinks between
            // frames.
            index = index % frames.size();
            imageView.setImageBitmap(BitmapFactory.decodeFile(frames.get(index)));
            index++;
            handler.postDelayed(this, frameDuration);
        }
    };

    public FramesSequenceAnimation(ImageView imageView, List<String> frames, int frameDuration) {
        this.imageView = imageView;
        this.frames = frames;
        this.frameDuration = frameDuration;
    }

    public void start() {
        // The guard keeps a second start from posting a second chain, which would show frames
        // twice as fast.
        if (!running) {
            running = true;
            handler.post(showNextFrame);
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(showNextFrame);
    }

    public void setFrameDuration(int frameDuration) {
        // Takes effect from the next scheduled frame.
        this.frameDuration = frameDuration;
    }
}
