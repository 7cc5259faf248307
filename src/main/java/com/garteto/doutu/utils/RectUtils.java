/*
 * Changes rectangles in place: rotateRect moves a centre around a pivot, scaleRect resizes around
 * the centre, and appendRect grows a text block line by line. None of them returns a new
 * rectangle.
 */
package com.garteto.doutu.utils;

import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Rectangle arithmetic for the text sticker.
 */
public class RectUtils {

    /**
     * Moves rect so that its centre turns by angle degrees (clockwise on screen) around (centerX, centerY);
     * its size stays.
     */
    public static void rotateRect(RectF rect, float centerX, float centerY, float angle) {
        double radians = Math.toRadians(angle);
        float dx = rect.centerX() - centerX;
        float dy = rect.centerY() - centerY;
        // Rotates the offset from the pivot; because y points down, a positive angle turns
        // clockwise. Example: a centre offset of (10, 0) at 90° becomes (0, 10), directly below
        // the pivot.
        float newX = centerX + (float) (dx * Math.cos(radians) - dy * Math.sin(radians));
        float newY = centerY + (float) (dx * Math.sin(radians) + dy * Math.cos(radians));
        // offset keeps width and height, so only the position changes.
        rect.offset(newX - rect.centerX(), newY - rect.centerY());
    }

    /**
     * Scales rect by scale around its own centre.
     */
    public static void scaleRect(RectF rect, float scale) {
        float halfWidth = rect.width() * scale / 2;
        float halfHeight = rect.height() * scale / 2;
        float centerX = rect.centerX();
        float centerY = rect.centerY();
        // Example: a 100×40 rectangle at scale 1.5 becomes 150×60 around the same centre.
        rect.set(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight);
    }

    /**
     * Adds the line addRect below srcRect: srcRect grows to the wider of the two (plus padding) and by the line's
     * height, at least charMinHeight.
     */
    public static void appendRect(Rect srcRect, Rect addRect, int padding, int charMinHeight) {
        srcRect.right = Math.max(srcRect.right, srcRect.left + addRect.width() + padding);
        // Each line adds at least charMinHeight, so an empty line of height 0 still takes up room.
        srcRect.bottom += Math.max(addRect.height(), charMinHeight);
    }
}
