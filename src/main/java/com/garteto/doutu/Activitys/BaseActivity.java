/*
 * Common base for the app's activities. onCreate fetches the FirebaseAnalytics instance, so
 * subclasses must call super.onCreate before they use firebaseAnalytics. The ad-container getters
 * and the ad and dismiss hooks do nothing here and are meant to be overridden. showToast builds
 * one styled toast the first time it is called and reuses it after that.
 */
package com.garteto.doutu.Activitys;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Base of the app's screens: the analytics instance, the ad containers a screen offers (none by
 * default) and the top toast.
 */
public class BaseActivity extends AppCompatActivity {

    protected FirebaseAnalytics firebaseAnalytics;

    /**
     * Built on the first showToast call and kept, so repeated calls change the text of one toast
     * instead of stacking several toasts.
     */
    private Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    /** The container for a banner ad, or null when the screen shows none. */
    public ViewGroup getBannerView() {
        return null;
    }

    /** The container for a floating ad, or null when the screen shows none. */
    public ViewGroup getFloatView() {
        return null;
    }

    /** Shows a banner ad in getBannerView(); no ad service runs here, so it shows none. */
    protected void showBannerAd() {
    }

    /** Called when an ad or dialog shown over the screen is dismissed. */
    public void onDismiss(int stack) {
    }

    /** Shows the text in a toast across the top, at least minHeight dp high (0 means 56 dp). */
    protected void showToast(String text, int minHeight) {
        // The view is built only once, so the height and colors set by the first call stay for
        // every later call; after that only the text changes.
        if (toast == null) {
            toast = new Toast(this);
            toast.setDuration(Toast.LENGTH_SHORT);
            TextView textView = new TextView(this);
            textView.setTextColor(Color.WHITE);
            textView.setBackgroundColor(Color.parseColor("#00d4af"));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // Converts dp to pixels for this screen: 0 means 56 dp, which is 168 px at a density
            // of 3.
            textView.setMinHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    minHeight == 0 ? 56 : minHeight, getResources().getDisplayMetrics()));
            toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, 0);
            toast.setView(textView);
        }
        ((TextView) toast.getView()).setText(text);
        toast.show();
    }
}
