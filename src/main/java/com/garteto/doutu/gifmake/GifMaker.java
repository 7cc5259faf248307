/*
 * Writes a GIF from image files with the NDK GifEncoder. It opens the output beside the first
 * frame, encodes the files in list order with one shared delay, reports progress after each file
 * and calls onFinish with the output path.
 */
package com.garteto.doutu.gifmake;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.waynejo.androidndkgif.GifEncoder;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * Encodes frame files into one GIF named after the timestamp, beside the first frame.
 */
public class GifMaker {

    public interface Listener {
        void onProgress(int percent, int max);

        void onFinish(String path);
    }

    /**
     * Each frame is scaled to width x height and shown for delay milliseconds. Frames that fail to
     * decode are left out. onProgress gets the number of frames done and the total.
     */
    public static void make(String timestamp, List<String> framePaths, int delay, int width, int height,
                            GifEncoder.EncodingType encodingType, Listener listener) {
        // The list must not be empty: the first path picks the folder, and get(0) throws on an
        // empty list.
        String path = new File(new File(framePaths.get(0)).getParentFile(), timestamp + ".gif").getAbsolutePath();
        GifEncoder encoder = new GifEncoder();
        try {
            encoder.init(width, height, path, encodingType);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // If the output cannot be opened, the listener gets neither progress nor onFinish.
            return;
        }
        for (int i = 0; i < framePaths.size(); i++) {
            Bitmap frame = BitmapFactory.decodeFile(framePaths.get(i));
            if (frame != null) {
                // Only frames of another size are rescaled, and scaling stretches: 200x100 into
                // 100x100 halves the width.
                if (frame.getWidth() != width || frame.getHeight() != height) {
                    frame = Bitmap.createScaledBitmap(frame, width, height, true);
                }
                encoder.encodeFrame(frame, delay);
            }
            // Skipped files count too, so progress always reaches the total, e.g. 5/5.
            listener.onProgress(i + 1, framePaths.size());
        }
        encoder.close();
        listener.onFinish(path);
    }
}
