/*
 * Decodes a GIF stream into an array of frame bitmaps with delays. read buffers the whole stream,
 * hands the bytes to Glide's StandardGifDecoder, then walks every frame and keeps the result only
 * when all of them succeed. getFrames gives the result of the last successful read.
 */
package com.garteto.doutu.gifmake;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a whole GIF into its frames, each with its delay. The decoding itself is done by Glide's
 * pure-Java gifdecoder.
 */
public class GifDecoder {

    public static final int STATUS_OK = 0;
    public static final int STATUS_FORMAT_ERROR = 1;
    public static final int STATUS_OPEN_ERROR = 2;

    /**
     * Empty until a read succeeds; a failed read leaves the earlier frames in place.
     */
    private GifFrame[] frames = new GifFrame[0];

    /**
     * Reads and decodes the stream, then closes it. Returns STATUS_OK (0) when every frame decoded.
     */
    public int read(InputStream inputStream) {
        byte[] data;
        try {
            // StandardGifDecoder reads from a byte array, so the whole stream is copied into
            // memory first.
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[16 * 1024];
            int count;
            while ((count = inputStream.read(chunk)) != -1) {
                buffer.write(chunk, 0, count);
            }
            data = buffer.toByteArray();
        } catch (IOException | NullPointerException e) {
            return STATUS_OPEN_ERROR;
        } finally {
            // The stream is closed on every path, the error returns included.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ignored) {
            }
        }
        StandardGifDecoder decoder = new StandardGifDecoder(new NewBitmapProvider());
        int status = decoder.read(data);
        if (status != StandardGifDecoder.STATUS_OK || decoder.getFrameCount() <= 0) {
            // A Glide error status is returned as it is; a GIF that parses but has no frames
            // counts as a format error.
            return status != StandardGifDecoder.STATUS_OK ? status : STATUS_FORMAT_ERROR;
        }
        GifFrame[] decoded = new GifFrame[decoder.getFrameCount()];
        for (int i = 0; i < decoded.length; i++) {
            // advance comes before getNextFrame, which renders the frame just advanced to.
            decoder.advance();
            Bitmap image = decoder.getNextFrame();
            if (image == null) {
                return STATUS_FORMAT_ERROR;
            }
            // The delay is looked up for the frame just rendered, in milliseconds.
            decoded[i] = new GifFrame(image, decoder.getDelay(decoder.getCurrentFrameIndex()));
        }
        // Assigned only after every frame decoded, so a partial decode never replaces the previous
        // frames.
        frames = decoded;
        return STATUS_OK;
    }

    public GifFrame[] getFrames() {
        return frames;
    }

    public static class GifFrame {
        public Bitmap image;
        /** ms */
        public int delay;

        public GifFrame(Bitmap image, int delay) {
            this.image = image;
            this.delay = delay;
        }
    }

    /** Every frame gets its own bitmap, so the frames stay valid after decoding. */
    private static class NewBitmapProvider implements com.bumptech.glide.gifdecoder.GifDecoder.BitmapProvider {
        @NonNull
        @Override
        public Bitmap obtain(int width, int height, @NonNull Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        /**
         * Releasing does nothing, so Glide never gets a buffer back to reuse and later frames
         * cannot overwrite earlier ones.
         */
        @Override
        public void release(@NonNull Bitmap bitmap) {
        }

        @NonNull
        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(@NonNull byte[] bytes) {
        }

        @NonNull
        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(@NonNull int[] array) {
        }
    }
}
