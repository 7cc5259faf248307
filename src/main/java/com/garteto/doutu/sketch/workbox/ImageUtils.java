/*
 * Static bitmap helpers: a resource id lookup by name, a silhouette maker, a background flattener,
 * and PNG and JPEG writers that pick a timestamp-named cache file when no path is given. saveAsJpg
 * first flattens the bitmap onto white with withBackgroundColor, because JPEG keeps no alpha
 * channel. Both writers then pass the path to FileUtils.notifyFileSaved and return the File.
 */
package com.garteto.doutu.sketch.workbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.coolapps.doutu.R;
import com.garteto.doutu.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;

public class ImageUtils {

    /**
     * Looks up a public static int field of R.drawable by name; for a static field the argument to
     * getInt is ignored. Returns -1 when no such field exists or it cannot be read
     * as an int.
     */
    public static int getResourceId(String pVariableName) {
        try {
            Field field = R.drawable.class.getField(pVariableName);
            return field.getInt(field.getName());
        } catch (Exception e) {
            Log.e("ERROR", "PICTURE NOT　FOUND！");
            return -1;
        }
    }

    /**
     * Every pixel with alpha above 0 becomes opaque light gray (230, 230, 230), and fully
     * transparent pixels stay as they were, so the drawing keeps its shape but loses its colours.
     * The input is left unchanged and a new ARGB_8888 bitmap is returned.
     */
    public static Bitmap makeSilhouette(Bitmap input) {
        int width = input.getWidth();
        int height = input.getHeight();


        int[] pixels = new int[width * height];

        // Row-major buffer: pixel (x, y) is at y * width + x, so (3, 2) in a 10-wide image is
        // index 23.
        input.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (Color.alpha(pixels[y * width + x]) > 0) {
                    int gray = 230;
                    pixels[y * width + x] = Color.argb(0xFF, gray, gray, gray);
                }
            }
        }
        Bitmap mBlackBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mBlackBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return mBlackBitmap;
    }

    /**
     * Paints the colour first and draws the bitmap over it, so transparent areas take the colour
     * and semi-transparent ones blend with it. The result has the input's size.
     */
    public static Bitmap withBackgroundColor(Bitmap maskBitmap, int color) {
        Bitmap bitmap = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        canvas.drawBitmap(maskBitmap, 0, 0, null);
        return bitmap;
    }

    public static File saveAsPng(Context mContext, Bitmap bitmap, String filePath) {

        File file = null;

        if (TextUtils.isEmpty(filePath)) {
            long curTime = System.currentTimeMillis();
            //使用app专属存储内存保存图片

            File dir = mContext.getExternalCacheDir();//获得SDK 创建的存储卡中的指定目录
            // getExternalCacheDir returns null when external storage is not available, so the
            // internal cache is used instead.
            if (dir == null) {
                dir = mContext.getCacheDir();
            }
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // saves within one millisecond take the next free name instead of overwriting
            do {
                file = new File(dir, curTime++ + ".png");
            } while (file.exists());
        } else {
            file = new File(filePath);
        }

        OutputStream stream = null;
        try {
            stream = new FileOutputStream(file);
            // PNG is lossless, so the quality argument 0 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
            stream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        FileUtils.notifyFileSaved(mContext,file.getPath());
        return file;
    }

    public static File saveAsJpg(Context mContext, Bitmap bitmap, String filePath) {

        Bitmap convertedBitmap = withBackgroundColor(bitmap, Color.WHITE);
        File file = null;

        if (TextUtils.isEmpty(filePath)) {
            long curTime = System.currentTimeMillis();
            //使用app专属存储内存保存图片

            File dir = mContext.getExternalCacheDir();//获得SDK 创建的存储卡中的指定目录
            if (dir == null) {
                dir = mContext.getCacheDir();
            }
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // saves within one millisecond take the next free name instead of overwriting
            do {
                file = new File(dir, curTime++ + ".jpg");
            } while (file.exists());
        } else {
            file = new File(filePath);
        }

        OutputStream stream = null;
        try {
            stream = new FileOutputStream(file);
            convertedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            stream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        FileUtils.notifyFileSaved(mContext,file.getPath());
        return file;
    }
}
