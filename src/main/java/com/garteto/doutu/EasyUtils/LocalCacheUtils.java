/*
 * Caches response text on disk, keyed by URL. getCacheFile maps each URL to a file in the cache
 * folder's json directory, getLocalCache reads that file back whole, and setLocalCache overwrites
 * it. IO errors are printed and turned into a null read or a skipped write, so callers must treat
 * the cache as optional.
 */
package com.garteto.doutu.EasyUtils;

import com.garteto.doutu.Base.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * JSON answers cached as files in the app's cache folder, one file per request URL (named by the
 * URL's MD5).
 */
public class LocalCacheUtils {

    private static File getCacheFile(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            File dir = new File(MyApplication.getContext().getCacheDir(), "json");
            dir.mkdirs();
            // "%032x" pads the hash to 32 hex digits and keeps leading zeros that BigInteger
            // drops, so every name has a fixed length and equal URLs always map to the same file.
            return new File(dir, String.format("%032x", new BigInteger(1, digest)));
        } catch (Exception e) {
            // Java platforms must support both MD5 and UTF-8, so this branch only wraps checked
            // exceptions that should not occur.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The cached text for url, or null when there is none.
     */
    public static String getLocalCache(String url) {
        File file = getCacheFile(url);
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            // Reads until the buffer is full, because a single read may return fewer bytes. If the
            // file ended early, only the bytes actually read are decoded.
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(bytes, 0, read, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void setLocalCache(String url, String json) {
        try (FileOutputStream out = new FileOutputStream(getCacheFile(url))) {
            // Each write replaces the whole file for that URL.
            out.write(json.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
