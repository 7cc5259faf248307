/*
 * Holds one scanned image file: its path, its file name and its last-modified time, which sets the
 * newest-first order.
 */
package com.garteto.doutu.image_selector.multi_image_selector.bean;

/**
 * One image on storage. position is its number in the selection, 0 when it has none. Two images
 * are equal when their paths are (ignoring case, as the grid matches paths).
 */
public class Image {
    public String path;
    public String name;
    public long time;
    public int position;

    public Image(String path, String name, long time) {
        this.path = path;
        this.name = name;
        this.time = time;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Image && path.equalsIgnoreCase(((Image) o).path);
    }

    @Override
    public int hashCode() {
        // Hashes the lower-cased path to go with the case-insensitive equals.
        return path.toLowerCase().hashCode();
    }
}
