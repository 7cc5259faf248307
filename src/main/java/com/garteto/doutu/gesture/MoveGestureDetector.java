/*
 * Turns raw touch events into drag steps for a MoveGestureListener. ACTION_DOWN sets the starting
 * focus and asks onMoveBegin whether to track the gesture. Each ACTION_MOVE computes the new focus
 * and the delta, and lastFocus advances only when onMove returns true. A change in the number of
 * fingers resets lastFocus, so adding or lifting a finger causes no jump. UP or CANCEL ends
 * tracking with onMoveEnd.
 */
package com.garteto.doutu.gesture;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Reports drags: the focus is the average of the fingers on the screen, and each move reports
 * how far it went since the last move the listener accepted.
 */
public class MoveGestureDetector {

    public interface MoveGestureListener {
        boolean onMove(MoveGestureDetector detector);

        boolean onMoveBegin(MoveGestureDetector detector);

        void onMoveEnd(MoveGestureDetector detector);
    }

    private final MoveGestureListener listener;

    /**
     * True only between an onMoveBegin that returned true and the next up or cancel; while it is
     * false, moves are ignored.
     */
    private boolean inProgress;

    private final PointF lastFocus = new PointF();

    private final PointF focusDelta = new PointF();

    public MoveGestureDetector(Context context, MoveGestureListener listener) {
        this.listener = listener;
    }

    /** Always true, so that other detectors may see the same event. */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setFocus(lastFocus, event, -1);
                focusDelta.set(0, 0);
                // If onMoveBegin returns false, the whole gesture is ignored, including its end.
                inProgress = listener.onMoveBegin(this);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // another finger moves the focus: measure from the new focus on
                setFocus(lastFocus, event, -1);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The lifting finger is still in this event, so its index is skipped to get the
                // focus of the fingers that stay.
                setFocus(lastFocus, event, event.getActionIndex());
                break;
            case MotionEvent.ACTION_MOVE:
                if (inProgress) {
                    PointF focus = new PointF();
                    setFocus(focus, event, -1);
                    // Fingers at (100,200) and (300,400) give focus (200,300). Moving the first
                    // finger to (120,200) gives focus (210,300) and delta (10,0).
                    focusDelta.set(focus.x - lastFocus.x, focus.y - lastFocus.y);
                    if (listener.onMove(this)) {
                        // When onMove returns false the old focus is kept, so the next delta adds
                        // up all the movement since the last accepted move.
                        lastFocus.set(focus);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (inProgress) {
                    listener.onMoveEnd(this);
                    inProgress = false;
                }
                break;
        }
        return true;
    }

    /** The move in pixels since the last accepted move. */
    public PointF getFocusDelta() {
        // The same PointF is returned each time and overwritten on every move, so callers must
        // copy it to keep a value.
        return focusDelta;
    }

    private static void setFocus(PointF focus, MotionEvent event, int skipIndex) {
        float x = 0, y = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skipIndex) {
                x += event.getX(i);
                y += event.getY(i);
                count++;
            }
        }
        // count is never zero: ACTION_DOWN has one pointer, and a pointer-up event still holds at
        // least two, of which only one is skipped.
        focus.set(x / count, y / count);
    }
}
