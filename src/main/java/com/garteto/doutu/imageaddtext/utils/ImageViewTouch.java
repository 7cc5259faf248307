/*
 * Image view fixed to FIT_CENTER scaling that exposes the matrix the view draws its image with.
 */
package com.garteto.doutu.imageaddtext.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows an image fitted and centred in the view, and tells where it is drawn.
 */
public class ImageViewTouch extends ImageView {

    public ImageViewTouch(Context context) {
        this(context, null);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    /**
     * The matrix that maps the image's pixels to this view's coordinates.
     */
    public Matrix getImageViewMatrix() {
        // A copy, so callers can map or invert it without changing how the view draws.
        return new Matrix(getImageMatrix());
    }
}
