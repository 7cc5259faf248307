/*
 * Lets the user edit a piece of text and hands the result back to the calling screen. Text sent in
 * under ModifyTextContent is preloaded; tapping done returns RESULT_OK with EditorTextResult
 * unless that text is unchanged, which returns RESULT_CANCELED instead. A touch outside the
 * content area also cancels, and the overridden finish gives every exit the same exit animation.
 */
package com.garteto.doutu.Activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coolapps.doutu.R;
import com.garteto.doutu.Views.SearchView;

public class SimpleEditActivity extends BaseActivity{
    private RelativeLayout adContainer;
    private ConstraintLayout contentLayout;
    private SearchView searchView;
    private TextView doneButton;
    private String originalText;

    /**
     * Tests raw screen coordinates against the view's on-screen bounds, edges included. Example: a
     * view at (100, 200) measuring 300 by 50 spans x 100 to 400 and y 200 to 250, so (400, 250) is
     * inside and (401, 250) is not. A null view counts as outside.
     */
    public static boolean isTouchInside(View view, int x, int y) {
        boolean result = false;
        if (view != null) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int left = location[0], top = location[1];
            int right = left + view.getMeasuredWidth(), bottom = top + view.getMeasuredHeight();
            if (y >= top && y <= bottom && x >= left && x <= right) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so this animation replaces the default one; 0 means no enter
        // animation for the screen shown beneath.
        overridePendingTransition(0, R.anim.donw_out);
    }

    @Override
    public ViewGroup getBannerView() {
        if (adContainer == null)
            adContainer = (RelativeLayout) findViewById(R.id.simple_eidt_ads_container);
        return adContainer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_edit_layout);
        contentLayout = (ConstraintLayout) findViewById(R.id.simple_eidt_content);
        searchView = (SearchView) findViewById(R.id.simple_edit_text);
        searchView.setSearchIconVisible(false);
        searchView.setHintText("");
        doneButton = (TextView) findViewById(R.id.simple_edit_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels only when text was sent in and is unchanged; with no original text, done
                // always returns the current text.
                if (originalText != null) {
                    if (originalText.equals(searchView.getText())) {
                        setResult(RESULT_CANCELED);
                        finish();
                        return;
                    }
                }
                Intent resultIntent = new Intent();
                resultIntent.putExtra("EditorTextResult", searchView.getText());
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        });

        originalText = getIntent().getStringExtra("ModifyTextContent");
        if (originalText != null) {
            searchView.setText(originalText);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw coordinates are screen-based, which matches the getLocationOnScreen bounds used by
        // isTouchInside.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        if (!isTouchInside(contentLayout, x, y)) {
            setResult(RESULT_CANCELED);
            finish();
            return super.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }
}
