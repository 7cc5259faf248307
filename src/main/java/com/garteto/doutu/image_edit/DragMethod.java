package com.garteto.doutu.image_edit;

/**
 * Drag Method
 */
public interface DragMethod {

    /**
     * 配合 {@link ItemTouchHelper.Callback#onMove(
    RecyclerView, RecyclerView.ViewHolder, RecyclerView.ViewHolder)}
     * 改变数据列表
     */
    void onMove(int fromPosition, int toPosition);

    /**
     * 配合 {@link ItemTouchHelper.Callback#onSwiped(RecyclerView.ViewHolder, int)}
     * 改变数据列表
     */
    void onSwiped(int pos);
}
