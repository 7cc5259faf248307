/*
 * Holds file tasks that stand alone. saveBitmap writes a PNG to the cache folder of the
 * application context from MyApplication. getCacheFile asks Glide's disk cache for a download it
 * already holds, and copyFile streams one file to a path. closeQuietly is the shared step that
 * closes streams in finally blocks; it swallows close errors so they never replace the result of
 * the write.
 */
package com.garteto.doutu.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.garteto.doutu.Base.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Files: saving an edited frame, Glide's cached copy of an image, copying.
 */
public class FileUtil {

    /**
     * Writes bitmap as a PNG into a new file of the app's cache folder and returns that file, or null when it
     * cannot be written.
     */
    public static File saveBitmap(Bitmap bitmap) {
        Context context = MyApplication.getContext();
        // The external cache is preferred; the internal cache is used when the external one is not
        // available.
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        OutputStream out = null;
        try {
            // createTempFile puts a unique part between prefix and suffix, so one save never
            // overwrites another.
            File file = File.createTempFile("frame_", ".png", dir);
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(out);
        }
    }

    public static boolean isFileExist(String path) {
        // A null path counts as absent instead of throwing.
        return path != null && new File(path).exists();
    }

    /**
     * The file Glide keeps for url in its disk cache, or null when it has none (nothing is downloaded). Glide's
     * futures refuse the main thread, where the callers are, so the lookup runs on a thread of its own.
     */
    public static File getCacheFile(final Context context, final String url) {
        FutureTask<File> lookup = new FutureTask<File>(new Callable<File>() {
            @Override
            public File call() throws Exception {
                // onlyRetrieveFromCache makes the request fail instead of downloading when url is
                // not cached, and that failure is thrown from get.
                return Glide.with(context.getApplicationContext()).downloadOnly().load(url).onlyRetrieveFromCache(true).submit().get();
            }
        });
        new Thread(lookup).start();
        try {
            // Blocks the caller until the helper thread finishes; any failure, including a cache
            // miss or an interruption, becomes null.
            return lookup.get();
        } catch (Exception e) {
            return null;
        }
    }

    public static void copyFile(File source, String targetPath) throws IOException {
        InputStream in = new FileInputStream(source);
        OutputStream out = null;
        try {
            File target = new File(targetPath);
            // A bare file name has no parent, so folder creation is skipped.
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            // Both streams are closed even when the copy stops part way, and an IOException from
            // reading or writing still reaches the caller.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
