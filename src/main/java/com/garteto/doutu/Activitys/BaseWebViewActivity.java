/*
 * Setting a plain WebViewClient keeps the links the page follows inside this WebView, so they are
 * not handed to a browser app, and Back leaves this screen.
 */
package com.garteto.doutu.Activitys;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.garteto.doutu.R;

/**
 * Web page screen: the "title" extra above a WebView that loads the "webUrl" extra. Back returns.
 */
public class BaseWebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_web_view);
        ((TextView) findViewById(R.id.web_title)).setText(getIntent().getStringExtra("title"));
        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("webUrl"));
    }
}
