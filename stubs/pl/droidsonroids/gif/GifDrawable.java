package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.io.IOException;

/** Stand-in for android-gif-drawable's GifDrawable (its decoder is native): shows the GIF file's first frame. */
public class GifDrawable extends BitmapDrawable {

    /**
     * This stub shows only the first frame and never animates, while android-gif-drawable's
     * GifDrawable plays every frame.
     */
    public GifDrawable(File file) throws IOException {
        super(Resources.getSystem(), decode(file));
    }

    private static Bitmap decode(File file) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap == null) {
            throw new IOException("not a readable GIF: " + file);
        }
        return bitmap;
    }
}
