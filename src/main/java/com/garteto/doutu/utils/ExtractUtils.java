/*
 * Unpacks a bundled zip asset into the app's private files folder once, then answers folder
 * lookups from disk. getExtractedPath takes the archive name from the first path segment. It calls
 * extract only when the matching folder is absent, then checks the requested subfolder. The method
 * is synchronized, so two callers cannot extract the same archive at the same time.
 */
package com.garteto.doutu.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Bundled archives extracted to the app's files folder, so their images can be read as files: the
 * asset "extracted.zip" becomes the folder "extracted" (zip entries keep names the asset packer
 * refuses as folder names).
 */
public class ExtractUtils {

    /**
     * The extracted folder for path ("extracted/脸部"), its archive (asset "extracted.zip")
     * extracted on the first call; null when the archive holds no such folder or cannot be read.
     */
    public static synchronized String getExtractedPath(Context context, String path) {
        // The first segment names both the asset and the target folder: "extracted/x" reads asset
        // "extracted.zip" into files/extracted.
        String archive = path.split(File.separator)[0];
        File root = new File(context.getFilesDir(), archive);
        try {
            // An existing folder is taken as already extracted, and the archive is not read again.
            if (!root.isDirectory()) {
                extract(context, archive + ".zip", root);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        File target = new File(context.getFilesDir(), path);
        // This check runs after extraction, so a path the archive lacks still gives null even
        // though the archive folder now exists.
        return target.isDirectory() ? target.getAbsolutePath() : null;
    }

    private static void extract(Context context, String asset, File root) throws IOException {
        try (ZipInputStream in = new ZipInputStream(context.getAssets().open(asset))) {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                // Entry names are resolved under root, so the zip's own folder structure is kept
                // below the archive folder.
                File file = new File(root, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // A file entry may come without a folder entry before it, so its parent is created
                // for every file.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int n;
                    // The stream returns data of the current entry only and ends at the entry's
                    // end, so this loop copies exactly one file.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
