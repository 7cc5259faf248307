/*
 * Provides two pixel passes for the face look: prepare turns a bitmap grey, and adjust applies a
 * linear contrast and brightness to each channel. Both copy every pixel into an array, rewrite it
 * and return a new ARGB_8888 bitmap, leaving the source untouched.
 */
package com.garteto.doutu.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * The face look of a meme: the face turned grey, then its contrast raised so that skin goes white
 * while eyes, brows and mouth stay dark.
 */
public class BitmapUtils {

    /** A grey copy of the bitmap (the face's lines), keeping its transparency. */
    public static Bitmap prepare(Bitmap src) {
        int width = src.getWidth(), height = src.getHeight();
        int[] pixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // The 299/587/114 weights are the standard luma weights and sum to 1000, so white
            // stays 255; pure red gives 76245/1000, truncated to 76.
            int grey = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
            pixels[i] = Color.argb(Color.alpha(p), grey, grey, grey);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Each colour channel multiplied by contrast, then brightness added, clamped to 0..255;
     * transparency is kept. The higher the contrast, the more of the face turns white.
     */
    public static Bitmap adjust(Bitmap src, float contrast, float brightness) {
        int width = src.getWidth(), height = src.getHeight();
        int[] pixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = Color.argb(Color.alpha(p), level(Color.red(p), contrast, brightness),
                    level(Color.green(p), contrast, brightness), level(Color.blue(p), contrast, brightness));
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Example: value 100 with contrast 2 and brightness -50 gives 150, while value 200 gives 350,
     * clamped to 255. Contrast 1 with brightness 0 leaves the value unchanged.
     */
    private static int level(int value, float contrast, float brightness) {
        return Math.max(0, Math.min(255, Math.round(value * contrast + brightness)));
    }
}
