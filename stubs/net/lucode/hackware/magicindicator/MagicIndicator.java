package net.lucode.hackware.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Stand-in for MagicIndicator (not served): a frame that holds one navigator and passes page changes to it. */
public class MagicIndicator extends FrameLayout {
    private net.lucode.hackware.magicindicator.b.a.a_2 navigator;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNavigator(net.lucode.hackware.magicindicator.b.a.a_2 navigator) {
        removeAllViews();
        this.navigator = navigator;
        addView(navigator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        navigator.build();
    }

    /**
     * Only selection reaches the navigator in this stub, while MagicIndicator itself also passes
     * scroll offsets, so its indicator follows a swipe.
     */
    public void onPageSelected(int position) {
        if (navigator != null) {
            navigator.onPageSelected(position);
        }
    }
}
