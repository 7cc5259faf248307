package com.garteto.doutu.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bundled asset folders copied out to the app's files folder, so their images can be read as files.
 */
public class ExtractUtils {

    /**
     * The files-folder copy of the asset folder assetPath, extracted on the first call; null when
     * the assets hold no such folder or the copy fails.
     */
    public static synchronized String getExtractedPath(Context context, String assetPath) {
        File target = new File(context.getFilesDir(), assetPath);
        try {
            if (!target.isDirectory()) {
                AssetManager assets = context.getAssets();
                String[] names = assets.list(assetPath);
                if (names == null || names.length == 0) {
                    return null;
                }
                copy(assets, assetPath, target);
            }
            return target.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void copy(AssetManager assets, String assetPath, File target) throws IOException {
        String[] names = assets.list(assetPath);
        if (names != null && names.length > 0) {
            target.mkdirs();
            for (String name : names) {
                copy(assets, assetPath + "/" + name, new File(target, name));
            }
            return;
        }
        try (InputStream in = assets.open(assetPath); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}
