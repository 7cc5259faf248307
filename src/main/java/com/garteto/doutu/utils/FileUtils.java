/*
 * Manages a frames folder under a cache directory that setCacheDirectory can replace, and offers
 * file checks that keep no state. getFramesDirectory and clearCache resolve the same base: the
 * directory that was set, or else the application cache. A directory set once is therefore used by
 * both until it is set again. The other methods each read or announce one path and share nothing.
 */
package com.garteto.doutu.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.garteto.doutu.Base.MyApplication;

import java.io.File;
import java.util.Locale;

/**
 * File helpers: the frame cache that BitmapFileSaver writes into, deleting, video file checks and
 * media scanner notices.
 */
public class FileUtils {

    /**
     * Compared against the end of the lower-cased file name, after a dot.
     */
    private static final String[] VIDEO_EXTENSIONS = {"mp4", "3gp", "mkv", "avi", "mov", "flv", "wmv", "webm", "m4v", "mpg", "mpeg", "ts"};
    /**
     * Null means the application's cache folder.
     */
    private static File cacheDirectory;

    public static void setCacheDirectory(File directory) {
        cacheDirectory = directory;
    }

    /** The folder the frames are saved in: "frames" in the cache directory (the app's cache by default). */
    static File getFramesDirectory() {
        // The folder is created on demand, so callers can write into it at once.
        File base = cacheDirectory != null ? cacheDirectory : MyApplication.getContext().getCacheDir();
        File dir = new File(base, "frames");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Deletes the saved frames. */
    public static void clearCache() {
        // Unlike getFramesDirectory, this treats a missing application context as nothing to
        // delete instead of failing.
        File base = cacheDirectory != null ? cacheDirectory
                : MyApplication.getContext() != null ? MyApplication.getContext().getCacheDir() : null;
        if (base != null) {
            delete(new File(base, "frames"));
        }
    }

    public static void cleanup() {
        clearCache();
    }

    /** Deletes a file, or a folder with all it holds. */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // listFiles is null for a plain file, so recursion only goes into folders; children are
        // removed first because a folder must be empty before it can be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // Reports only whether the top entry was deleted; failures below it are not returned.
        return file.delete();
    }

    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        // Keeps the text after the last slash, and a path without a slash is returned whole:
        // "a/b.mp4" gives "b.mp4".
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** An existing, non-empty file with a video extension. */
    public static boolean isValidVideo(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // Folders, missing paths and zero-length files are all rejected.
        if (!file.isFile() || file.length() == 0) {
            return false;
        }
        String name = file.getName().toLowerCase(Locale.US);
        for (String extension : VIDEO_EXTENSIONS) {
            // The dot is required, so "clip.mp4" matches but "clipmp4" does not.
            if (name.endsWith("." + extension)) {
                return true;
            }
        }
        return false;
    }

    public static MediaInfo getMediaInfo(String path) {
        File file = new File(path == null ? "" : path);
        // The size is the byte count as decimal text and the date is the modification time in
        // seconds; a missing file gives "0" and 0.
        return new MediaInfo(getFileName(path), String.valueOf(file.length()), file.lastModified() / 1000);
    }

    /** Asks the media scanner to index the saved file. */
    public static void notifyFileSaved(Context context, String path) {
        // Sends the scan broadcast with a file URI for this one path.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }

    public static class MediaInfo {
        private final String title;
        /** bytes */
        private final String size;
        /** seconds */
        private final Long date;

        MediaInfo(String title, String size, Long date) {
            this.title = title;
            this.size = size;
            this.date = date;
        }

        public String getTitle() {
            return title;
        }

        public String getSize() {
            return size;
        }

        public Long getDate() {
            return date;
        }
    }
}
