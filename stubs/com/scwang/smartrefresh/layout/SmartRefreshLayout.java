// Stand-in for SmartRefreshLayout 1.x (not served): a container around one scrolling child. Pulling down
// while the child is at its top calls the refresh listener; pulling up while it is at its end calls the
// load-more listener. Members as the app calls them:
// a(d_2) / a(b_2) set the listeners, b() ends a refresh, g(boolean) ends a load-more, c(boolean) / b(boolean)
// enable refresh / load-more, e(boolean) marks that there is no more data (and ends a load-more).
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.a.i;
import com.scwang.smartrefresh.layout.e.b_2;
import com.scwang.smartrefresh.layout.e.d_2;

public class SmartRefreshLayout extends FrameLayout implements i {
    private d_2 refreshListener;
    private b_2 loadMoreListener;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean noMoreData;
    private boolean refreshing;
    private boolean loading;
    private float downY;
    private int dragging; // 1 pulling down, -1 pulling up, 0 none
    private final int touchSlop;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SmartRefreshLayout a(d_2 listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout a(b_2 listener) {
        loadMoreListener = listener;
        return this;
    }

    public SmartRefreshLayout b() {
        refreshing = false;
        return this;
    }

    /**
     * success is ignored in this stub, while SmartRefreshLayout's own finishLoadMore(success) uses
     * it to show a success or failure state in its footer.
     */
    public SmartRefreshLayout g(boolean success) {
        loading = false;
        return this;
    }

    public SmartRefreshLayout c(boolean enabled) {
        refreshEnabled = enabled;
        return this;
    }

    public SmartRefreshLayout b(boolean enabled) {
        loadMoreEnabled = enabled;
        return this;
    }

    public SmartRefreshLayout e(boolean noMoreData) {
        this.noMoreData = noMoreData;
        loading = false;
        return this;
    }

    private int direction(float dy) {
        View content = getChildAt(0);
        if (content == null || Math.abs(dy) < touchSlop || refreshing || loading) {
            return 0;
        }
        if (dy > 0 && refreshEnabled && refreshListener != null && !content.canScrollVertically(-1)) {
            return 1;
        }
        if (dy < 0 && loadMoreEnabled && !noMoreData && loadMoreListener != null && !content.canScrollVertically(1)) {
            return -1;
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            dragging = 0;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            dragging = direction(event.getY() - downY);
        }
        return dragging != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View content = getChildAt(0);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging == 0) {
                    dragging = direction(event.getY() - downY);
                }
                if (dragging != 0 && content != null) {
                    // Only the content view moves here, by a third of the drag, and it snaps back
                    // on release; SmartRefreshLayout itself slides in a header or footer view and
                    // holds it open while refreshing or loading.
                    content.setTranslationY((event.getY() - downY) / 3);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (content != null) {
                    content.setTranslationY(0);
                }
                int pulled = event.getActionMasked() == MotionEvent.ACTION_UP ? dragging : 0;
                dragging = 0;
                if (pulled == 1) {
                    refreshing = true;
                    refreshListener.a_(this);
                } else if (pulled == -1) {
                    loading = true;
                    loadMoreListener.a(this);
                }
                return true;
            default:
                return true;
        }
    }
}
