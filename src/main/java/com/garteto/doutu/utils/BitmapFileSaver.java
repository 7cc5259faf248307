/*
 * Writes bitmaps into FileUtils' frames directory as PNG files with unique names. It also offers
 * two ways to bring a bitmap to an exact frame size: stretching it, or fitting it on a white
 * canvas.
 */
package com.garteto.doutu.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

/** Saves frame bitmaps as PNG files in FileUtils' frame cache, and scales them to a frame size. */
public class BitmapFileSaver {

    /**
     * Shared across threads; together with the time it keeps two saves in the same millisecond
     * from picking the same name.
     */
    private static final AtomicInteger counter = new AtomicInteger();

    /** Returns the new file; null when it could not be written. */
    public static File saveToFile(Bitmap bitmap) {
        File file = new File(FileUtils.getFramesDirectory(),
                System.currentTimeMillis() + "_" + counter.incrementAndGet() + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Stretches the bitmap to width x height. */
    public static Bitmap scaleBitmap(Bitmap bitmap, float width, float height) {
        Matrix matrix = new Matrix();
        // Each axis is scaled on its own, so proportions can change: 200x100 to 100x100 uses
        // factors 0.5 and 1.
        matrix.postScale(width / bitmap.getWidth(), height / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Fits the whole bitmap into width x height, keeping its proportions, centred on white. */
    public static Bitmap fitBitmap(Bitmap bitmap, int width, int height) {
        // The smaller ratio keeps the whole bitmap inside. Example: 200x100 into 100x100 gives
        // scale 0.5, a 100x50 image shifted down by 25, with white bands of 25 above and below.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate((width - bitmap.getWidth() * scale) / 2, (height - bitmap.getHeight() * scale) / 2);
        canvas.drawBitmap(bitmap, matrix, null);
        return result;
    }
}
