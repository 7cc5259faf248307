/*
 * Turns touches on a RecyclerView into per-item callbacks by feeding intercepted events to a
 * gesture detector. When a long press or a single tap lands on a child view, its ViewHolder goes
 * to onLongClick or onItemClick. Both do nothing here and are overridden by users, as
 * ImageEditActivity does to start a drag.
 */
package com.garteto.doutu.image_edit;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class OnTouchListener implements RecyclerView.OnItemTouchListener {

    private RecyclerView recyclerView;
    private GestureDetectorCompat mGestureDetector;

    public OnTouchListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        mGestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new GestureListener());
    }

    @Override
    public boolean onInterceptTouchEvent(final RecyclerView rv, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
        // Returning false leaves every event to the children and to the ItemTouchHelper, while the
        // detector only watches the stream.
        return false;
    }

    @Override
    public void onTouchEvent(final RecyclerView rv, final MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
    }

    public void onItemClick(RecyclerView.ViewHolder vh) {
    }

    public void onLongClick(RecyclerView.ViewHolder vh) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public void onLongPress(MotionEvent e) {
            // A press over empty space, where no child lies under the point, is ignored.
            View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (childView != null) {
                RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(childView);
                onLongClick(vh);
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (childView != null) {
                RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(childView);
                onItemClick(vh);
            }
            return true;
        }
    }
}
