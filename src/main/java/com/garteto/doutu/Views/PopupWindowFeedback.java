/*
 * Full-width popup whose three buttons each dismiss it first and then act. Any dismissal, whether
 * by a button or by a touch outside, runs the OnDismissListener set in the constructor, which
 * forwards to the popviewOnClickListener if one is set. The content view is supplied on each show,
 * so showAtBottom must be given an inflated view that holds the three button ids.
 */
package com.garteto.doutu.Views;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.garteto.doutu.R;
import com.lafonapps.common.feedback.activity.FeedbackInputActivity;

/**
 * Rating popup shown at the bottom of the activity: 好评 opens the market page, 吐槽 the feedback
 * screen, 取消 closes it. The listener hears every dismiss.
 */
public class PopupWindowFeedback extends PopupWindow {

    private final Activity activity;
    private popviewOnClickListener listener;

    public interface popviewOnClickListener {
        void clickDismiss();
    }

    public PopupWindowFeedback(Activity activity) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.activity = activity;
        // Being focusable and outside-touchable lets a tap outside the popup or the back key close
        // it.
        setFocusable(true);
        setOutsideTouchable(true);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // The listener is read at dismiss time, so setting it after construction still
                // works. With none set, dismissal is silent.
                if (listener != null) {
                    listener.clickDismiss();
                }
            }
        });
    }

    public void setOnClickListener(popviewOnClickListener listener) {
        this.listener = listener;
    }

    /** Shows the popup's view (inflated from layout_popupwindow) at the bottom of the activity. */
    public void showAtBottom(View view) {
        setContentView(view);
        view.findViewById(R.id.popup_feedback_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the dismiss listener runs before the new screen opens.
                dismiss();
                try {
                    // market: links need a store app. Without one, the exception is caught and the
                    // tap only closes the popup.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + activity.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        view.findViewById(R.id.popup_feedback_complain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                activity.startActivity(new Intent(activity, FeedbackInputActivity.class));
            }
        });
        view.findViewById(R.id.popup_feedback_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Anchoring to the decor view places the popup at the bottom of the whole window, not of
        // some inner view.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
