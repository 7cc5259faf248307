/*
 * Reads a local video's duration and frames with jcodec, opening a new channel on each call.
 * setDataSource must come first.
 */
package wseemann.media;

import android.graphics.Bitmap;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.ColorUtil;

import java.io.File;

/**
 * Stand-in for FFmpegMediaMetadataRetriever (served, but its FFmpeg is native code that cannot load
 * in the JVM): reads the duration and frames of a video file with the pure-Java decoder jcodec.
 */
public class FFmpegMediaMetadataRetriever {

    public static final String METADATA_KEY_DURATION = "duration";
    public static final int OPTION_CLOSEST = 3;

    private File file;

    public void setDataSource(String path) throws IllegalArgumentException {
        // Only existing local files are accepted, whereas the library also takes network URLs.
        if (path == null || !new File(path).isFile()) {
            throw new IllegalArgumentException("not a file: " + path);
        }
        file = new File(path);
    }

    /** Duration in milliseconds as text; null for other keys or a file the decoder can't read. */
    public String extractMetadata(String key) {
        if (!METADATA_KEY_DURATION.equals(key) || file == null) {
            return null;
        }
        SeekableByteChannel channel = null;
        try {
            channel = NIOUtils.readableChannel(file);
            double seconds = FrameGrab.createFrameGrab(channel).getVideoTrack().getMeta().getTotalDuration();
            return String.valueOf(Math.round(seconds * 1000));
        } catch (Exception e) {
            return null;
        } finally {
            NIOUtils.closeQuietly(channel);
        }
    }

    /** The frame shown at timeUs (microseconds), or null when there is none. */
    public Bitmap getFrameAtTime(long timeUs, int option) {
        if (file == null) {
            return null;
        }
        SeekableByteChannel channel = null;
        try {
            channel = NIOUtils.readableChannel(file);
            // The option argument is ignored and every seek goes to the exact time.
            Picture frame = FrameGrab.createFrameGrab(channel).seekToSecondPrecise(timeUs / 1000000.0).getNativeFrame();
            if (frame == null) {
                return null;
            }
            Picture rgb = Picture.create(frame.getWidth(), frame.getHeight(), ColorSpace.RGB);
            ColorUtil.getTransform(frame.getColor(), ColorSpace.RGB).transform(frame, rgb);
            int width = frame.getCroppedWidth(), height = frame.getCroppedHeight();
            byte[] data = rgb.getPlaneData(0);
            int[] colors = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int i = 3 * (y * rgb.getWidth() + x);
                    // jcodec keeps samples as signed bytes centred on 0
                    colors[y * width + x] = 0xff000000 | (data[i] + 128) << 16 | (data[i + 1] + 128) << 8 | (data[i + 2] + 128);
                }
            }
            return Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            return null;
        } finally {
            NIOUtils.closeQuietly(channel);
        }
    }

    public void release() {
        file = null;
    }
}
