/*
 * A RelativeLayout subclass that adds no behavior. Its three constructors let it be built in code
 * or inflated from XML, with or without a default style attribute.
 */
package com.garteto.doutu.Base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The error page laid over a list ("noscroll_layout"): shown when loading fails, tapping it may retry.
 */
public class CusRelatieLayout extends RelativeLayout {

    public CusRelatieLayout(Context context) {
        super(context);
    }

    public CusRelatieLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CusRelatieLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
