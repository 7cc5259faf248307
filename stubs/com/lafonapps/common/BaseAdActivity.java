package com.lafonapps.common;

import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

/**
 * Stand-in for the ad SDK's base activity (not served): no ads are loaded; the screens only name their ad
 * types and containers (a screen without a floating ad needs no getFloatView()).
 */
public abstract class BaseAdActivity extends AppCompatActivity {

    public abstract String[] getAdType();

    public abstract ViewGroup getBannerView();

    public abstract ViewGroup getInterstitalView();

    public abstract ViewGroup getVedioView();

    public abstract ViewGroup getNativeSView();

    public ViewGroup getFloatView() {
        return null;
    }

    public abstract ViewGroup getNativeMView();

    public abstract ViewGroup getNativeLView();
}
