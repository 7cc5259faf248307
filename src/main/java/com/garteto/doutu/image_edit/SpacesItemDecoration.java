/*
 * Adds a space above every grid cell, and to the left of cells in the second and third of three
 * columns.
 */
package com.garteto.doutu.image_edit;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int space;
    private int itmeWidth;

    public SpacesItemDecoration(int space, int itmeWidth) {
        this.space = space;
        this.itmeWidth = itmeWidth;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The column is the adapter position mod 3, e.g. with space 5, position 4 is in column 1
        // and gets a left offset of 5, while position 6 is in column 0 and gets 0.
        if (parent.getChildAdapterPosition(view) % 3 == 0) {
            outRect.left = 0;
        } else if (parent.getChildAdapterPosition(view) % 3 == 1) {

            outRect.left = space * 1;
        } else {
            outRect.left = space * 1;
        }
        outRect.top = space;
    }
}
