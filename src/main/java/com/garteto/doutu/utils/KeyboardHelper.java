/*
 * Adapts KeyboardChangeHelper to a whole activity: it observes the decor view and forwards the
 * helper's callbacks to a KeyboardListener.
 */
package com.garteto.doutu.utils;

import android.app.Activity;

/**
 * The activity-wide form of KeyboardChangeHelper.
 */
public class KeyboardHelper {

    public static void setKeyboardListener(Activity activity, final KeyboardListener listener) {
        // Each call registers one more layout observer on the decor view, and nothing here removes
        // it.
        new KeyboardChangeHelper(activity.getWindow().getDecorView(), activity)
                .setOnKeyboardChangeListener(new KeyboardChangeHelper.OnKeyboardChangeListener() {
                    @Override
                    public void onKeyboardShown(int keyboardHeight) {
                        listener.keyboardShown(keyboardHeight);
                    }

                    @Override
                    public void onKeyboardHidden() {
                        // A hide is always reported with a height of 0.
                        listener.keyboardHidden(0);
                    }
                });
    }

    public interface KeyboardListener {
        void keyboardShown(int currentHeight);

        void keyboardHidden(int currentHeight);
    }
}
