/*
 * A GridLayoutManager with no behavior of its own; it only passes the span count, orientation and
 * reverse flag through to the parent.
 */
package com.garteto.doutu.Base;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid layout manager used for the material grids.
 */
public class CusGridManager extends GridLayoutManager {

    public CusGridManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
