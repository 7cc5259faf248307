/*
 * Wraps a copy of a matrix's nine values, read in row order, and computes the inverse in closed
 * form.
 */
package com.garteto.doutu.imageaddtext.utils;

/**
 * The nine values of a 2D affine matrix (as android.graphics.Matrix#getValues gives them) and its inverse.
 */
public class ImageMatrixHelper {

    private final float[] values;

    public ImageMatrixHelper(float[] values) {
        // Cloned on the way in and on the way out, so neither side can change the other's array.
        this.values = values.clone();
    }

    /**
     * The inverse transform: [a b c; d e f; 0 0 1] becomes [e -b (b*f-c*e); -d a (c*d-a*f); 0 0 1] / (a*e-b*d).
     * A matrix that cannot be inverted (determinant 0) gives the identity.
     */
    public ImageMatrixHelper inverse() {
        // Only the first six values are read; the bottom row is taken as 0 0 1. Example: scale 2
        // with an x-shift of 10 gives a=2, c=10, e=2 and det 4, so the inverse x-terms are 0.5 and
        // -5, and 16 maps back to 3.
        float a = values[0], b = values[1], c = values[2];
        float d = values[3], e = values[4], f = values[5];
        float det = a * e - b * d;
        if (det == 0) {
            return new ImageMatrixHelper(new float[]{1, 0, 0, 0, 1, 0, 0, 0, 1});
        }
        return new ImageMatrixHelper(new float[]{e / det, -b / det, (b * f - c * e) / det,
                -d / det, a / det, (c * d - a * f) / det, 0, 0, 1});
    }

    public float[] getValues() {
        return values.clone();
    }
}
