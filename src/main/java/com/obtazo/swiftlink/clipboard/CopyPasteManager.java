/*
 * Puts plain text on the system clipboard through one lazily created shared instance, which gets
 * the clipboard service from the application singleton.
 */
package com.obtazo.swiftlink.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.obtazo.swiftlink.APShareApplication;

import org.apache.log4j.Logger;

public class CopyPasteManager {
    private final Logger mLogger = Logger.getLogger(this.getClass());
    private static volatile CopyPasteManager _instance = null;
    public static final String DEFUALT_FILTER = "apshare_copy";

    /**
     * Double-checked locking: the volatile field lets later callers skip the lock, and the second
     * null check inside the lock keeps two racing threads from each creating an instance.
     */
    public static CopyPasteManager getInstance() {
        if (_instance == null) {
            synchronized (CopyPasteManager.class) {
                if (_instance == null) {
                    _instance = new CopyPasteManager();
                }
            }
        }
        return _instance;
    }

    public void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) APShareApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(DEFUALT_FILTER, text);
        clipboard.setPrimaryClip(clip);
    }
}
