package com.obtazo.swiftlink.settings.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.ga.UMengManager;
import com.obtazo.swiftlink.util.Constants;

/**
 * Shows the terms of service page (Constants.WEB_TERMS) in a WebView.
 */
public class TermsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        WebView webView = (WebView) findViewById(R.id.webView);
        // Links on the page open in this view rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getUrl());
    }

    protected int getLayoutId() {
        return R.layout.activity_terms;
    }

    protected String getUrl() {
        return Constants.WEB_TERMS;
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMengManager.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        UMengManager.onPause(this);
    }
}
