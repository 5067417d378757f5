package com.obtazo.swiftlink.settings.activity;

import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.util.Constants;

/**
 * Shows the privacy policy page (Constants.WEB_PRIVACY) in a WebView, as TermsActivity shows its page.
 */
public class PrivacyActivity extends TermsActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy;
    }

    @Override
    protected String getUrl() {
        return Constants.WEB_PRIVACY;
    }
}
