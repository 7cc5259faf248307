package com.lafonapps.common;

import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

/**
 * Stand-in for the ad SDK's base activity (not served): no ads are loaded; the screens only name their ad
 * types and containers.
 */
public abstract class BaseAdActivity extends AppCompatActivity {

    public abstract String[] getAdType();

    public abstract ViewGroup getBannerView();

    public abstract ViewGroup getInterstitalView();

    public abstract ViewGroup getVedioView();

    public abstract ViewGroup getNativeSView();

    public abstract ViewGroup getFloatView();

    public abstract ViewGroup getNativeMView();

    public abstract ViewGroup getNativeLView();
}
