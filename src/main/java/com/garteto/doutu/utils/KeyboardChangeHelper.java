/*
 * Turns the layout passes of a view tree into keyboard shown and hidden events. The constructor
 * registers a global layout listener, and each layout pass runs checkKeyboard. That method
 * compares the visible window frame with the root height and reports only changes of state to the
 * listener.
 */
package com.garteto.doutu.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the visible part of rootView's window: when more than a quarter of the root is covered from below,
 * the soft keyboard counts as shown; when it uncovers, as hidden.
 */
public class KeyboardChangeHelper {

    private final View rootView;
    private OnKeyboardChangeListener listener;
    private boolean keyboardShown = false;

    public KeyboardChangeHelper(View rootView, Activity activity) {
        // A null view falls back to the activity's decor view.
        this.rootView = rootView != null ? rootView : activity.getWindow().getDecorView();
        this.rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                checkKeyboard();
            }
        });
    }

    public void setOnKeyboardChangeListener(OnKeyboardChangeListener listener) {
        this.listener = listener;
    }

    private void checkKeyboard() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int rootHeight = rootView.getRootView().getHeight();
        int keyboardHeight = rootHeight - visible.bottom;
        // Example: a root 1920 px high with a visible bottom of 1000 gives 920, which is more than
        // 480, so the keyboard counts as shown; a zero height before the first layout never counts
        // as shown.
        boolean shown = rootHeight > 0 && keyboardHeight > rootHeight / 4;
        // Without a listener the new state is not stored, so the first change after a listener is
        // set is still reported.
        if (shown == keyboardShown || listener == null) {
            return;
        }
        keyboardShown = shown;
        if (shown) {
            listener.onKeyboardShown(keyboardHeight);
        } else {
            listener.onKeyboardHidden();
        }
    }

    public interface OnKeyboardChangeListener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden();
    }
}
