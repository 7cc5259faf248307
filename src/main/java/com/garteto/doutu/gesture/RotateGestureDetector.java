/*
 * Turns raw touch events into a two-finger rotation gesture. The second finger going down begins
 * it, moves report the angle change to the listener, and any finger going up or a cancel ends it.
 * The listener's answers steer the state: onRotateBegin decides whether moves are reported at all,
 * and onRotate decides whether the reference angle moves on.
 */
package com.garteto.doutu.gesture;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Reports two-finger turns. The angle is that of the line from the first finger to the second;
 * each turn reports how far it went since the last turn the listener accepted.
 */
public class RotateGestureDetector {

    public interface RotateGestureListener {
        boolean onRotate(RotateGestureDetector detector);

        boolean onRotateBegin(RotateGestureDetector detector);

        void onRotateEnd(RotateGestureDetector detector);
    }

    private final RotateGestureListener listener;

    /**
     * Set only from onRotateBegin's answer; moves are ignored while this is false.
     */
    private boolean inProgress;

    /**
     * Reference angle in degrees, in -180..180 from atan2. It moves only when onRotate returns
     * true, so refused turns add up into the next delta.
     */
    private float lastAngle;

    private float rotationDelta;

    public RotateGestureDetector(Context context, RotateGestureListener listener) {
        this.listener = listener;
    }

    /** Always true, so that other detectors may see the same event. */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    lastAngle = angle(event);
                    rotationDelta = 0;
                    inProgress = listener.onRotateBegin(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (inProgress && event.getPointerCount() >= 2) {
                    float angle = angle(event);
                    rotationDelta = lastAngle - angle;
                    // Keeps the delta within -180..180 across the atan2 seam: going from 170 to
                    // -170 gives 340, which wraps to -20, a 20-degree turn rather than 340.
                    if (rotationDelta > 180) rotationDelta -= 360;
                    if (rotationDelta < -180) rotationDelta += 360;
                    if (listener.onRotate(this)) {
                        lastAngle = angle;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (inProgress) {
                    listener.onRotateEnd(this);
                    inProgress = false;
                }
                break;
        }
        return true;
    }

    /**
     * Degrees the fingers turned since the last accepted turn, counter-clockwise on the screen
     * positive (the opposite of View.setRotation).
     */
    public float getRotationDelta() {
        return rotationDelta;
    }

    /**
     * Screen y grows downward, so this angle grows clockwise; that is why the delta is the last
     * angle minus the new one.
     */
    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
