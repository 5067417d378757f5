package com.obtazo.swiftlink.settings.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.ga.UMengManager;
import com.obtazo.swiftlink.util.Constants;

/**
 * Shows the privacy policy page (Constants.WEB_PRIVACY) in a WebView.
 */
public class PrivacyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);

        WebView webView = (WebView) findViewById(R.id.webView);
        // Links on the page open in this view rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(Constants.WEB_PRIVACY);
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
