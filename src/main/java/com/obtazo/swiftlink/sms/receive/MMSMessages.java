package com.obtazo.swiftlink.sms.receive;

import android.net.Uri;

/**
 * The MMS table of the telephony provider.
 */
public final class MMSMessages {
    /**
     * content://mms; a message's rows are below it ("<id>/addr", "part/<id>").
     */
    public static final Uri CONTENT_URI = Uri.parse("content://mms");

    private MMSMessages() {
    }
}
