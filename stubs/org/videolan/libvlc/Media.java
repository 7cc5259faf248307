package org.videolan.libvlc;

import android.net.Uri;

import wseemann.media.FFmpegMediaMetadataRetriever;

/**
 * Stand-in for libVLC's Media (served, but native code that cannot load in the JVM): parse() reads
 * the real duration of a file:// video with the FFmpegMediaMetadataRetriever stand-in (jcodec).
 */
public class Media {

    private final Uri uri;
    private long duration = 0;

    /**
     * The LibVLC handle is ignored in this stub, while libVLC creates the Media inside that native
     * instance.
     */
    public Media(LibVLC libVLC, Uri uri) {
        this.uri = uri;
    }

    public boolean parse() {
        FFmpegMediaMetadataRetriever retriever = new FFmpegMediaMetadataRetriever();
        try {
            retriever.setDataSource(uri.getPath());
            String value = retriever.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_DURATION);
            duration = value == null ? 0 : Long.parseLong(value);
        } catch (IllegalArgumentException e) {
            duration = 0;
        }
        retriever.release();
        return duration > 0;
    }

    /** Duration in milliseconds; 0 until parse() has read one. */
    public long getDuration() {
        return duration;
    }

    public void release() {
    }
}
