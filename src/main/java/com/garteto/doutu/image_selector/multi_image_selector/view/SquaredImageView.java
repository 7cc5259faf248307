/*
 * Image view measured as usual, then given a height equal to its measured width, so it is always
 * square.
 */
package com.garteto.doutu.image_selector.multi_image_selector.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 正方形ImageView
 */
public class SquaredImageView extends ImageView {

    public SquaredImageView(Context context) {
        super(context);
    }

    public SquaredImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width wins: a 200 px wide view becomes 200 by 200 whatever height the parent offered.
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
    }

}
