/*
 * Pop-up menu offering copy and delete. It registers itself as click listener on both menu views
 * and forwards each tap to an optional OnMenuActionListener. The overrides return the popup_menu
 * layout, the popup_anima view, and two decelerating animation sets built from the base class
 * helpers with mirrored arguments.
 */
package com.garteto.doutu.sketch;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;

import com.coolapps.doutu.R;

import d.a.b_2;

public class FramePopupMenu extends b_2 implements View.OnClickListener {
    private static final String TAG = FramePopupMenu.class.getCanonicalName();

    public FramePopupMenu(Activity context) {
        super(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Both taps arrive in onClick below.
        c(R.id.ten_popup_copy).setOnClickListener(this);
        c(R.id.ten_popup_delete).setOnClickListener(this);
    }

    @Override
    protected Animation a() {
        AnimationSet set = new AnimationSet(true);
        set.setInterpolator(new DecelerateInterpolator());
        set.addAnimation(a(0.f, 1.f, 0.f, 1.f, Animation.RELATIVE_TO_SELF, 1.f,
                Animation.RELATIVE_TO_SELF, 0));
        set.addAnimation(q());
        return set;
    }

    @Override
    protected Animation b() {
        AnimationSet set = new AnimationSet(true);
        set.setInterpolator(new DecelerateInterpolator());
        // Same arguments as in a() except that the first four run from 1 to 0 instead of 0 to 1.
        set.addAnimation(a(1.f, 0.f, 1.f, 0.f, Animation.RELATIVE_TO_SELF, 1.f,
                Animation.RELATIVE_TO_SELF, 0));
        set.addAnimation(q());
        return set;
    }

    @Override
    public View c() {
        return k().findViewById(R.id.popup_anima);
    }

    @Override
    public View d() {
        return b(R.layout.popup_menu);
    }

    @Override
    public View e() {
        return k().findViewById(R.id.popup_anima);
    }

    @Override
    public void onClick(View v) {

        // The listener may be null; p() runs after every tap, whatever the id.
        switch (v.getId()) {
            case R.id.ten_popup_copy:
                Log.d(TAG, "click 复制");
                if (listener != null) {
                    listener.onCopyClicked();
                }
                break;
            case R.id.ten_popup_delete:
                Log.d(TAG, "click 删除");
                if (listener != null) {
                    listener.onDeleteClicked();
                }
                break;
        }

        p();

    }

    public interface OnMenuActionListener {
        void onCopyClicked();

        void onDeleteClicked();
    }

    private OnMenuActionListener listener;

    public void setListener(OnMenuActionListener listener) {
        this.listener = listener;
    }
}
