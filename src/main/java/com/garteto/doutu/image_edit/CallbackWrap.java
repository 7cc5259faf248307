/*
 * Adapts ItemTouchHelper's callbacks to a DragMethod. The helper asks for movement flags, then
 * reports each step over another item, which is passed on as a pair of adapter positions.
 */
package com.garteto.doutu.image_edit;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * ItemTouchHelper callback of the frame grid: a drag (started by startDrag on a long press) may go in any
 * direction and each step reorders the list through the DragMethod; swiping is off.
 */
public class CallbackWrap extends ItemTouchHelper.Callback {

    private final DragMethod dragMethod;

    public CallbackWrap(DragMethod dragMethod) {
        this.dragMethod = dragMethod;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Off, so the helper never starts a drag on a long press by itself; a drag begins only
        // when code calls startDrag.
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        dragMethod.onMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // True tells the helper the move took place, so the drag carries on from the target's
        // position.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        dragMethod.onSwiped(viewHolder.getAdapterPosition());
    }
}
