/*
 * Handles the broadcast fired after an MMS send and removes the temporary PDU file named in the
 * intent extra. The file is deleted only when its canonical parent is exactly the app's cache
 * directory, so any path that resolves elsewhere, including through ".." or links, is left in
 * place.
 */
package com.obtazo.swiftlink.sms.send;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class MmsSentReceiver extends BroadcastReceiver {
    private static final String TAG = "MmsSentReceiver";

    /**
     * Extra key that SmsHelper fills with the cache file path before building the sent pending
     * intent.
     */
    public static final String EXTRA_FILE_PATH = "file_path";
    public static final String MMS_SENT = "com.obtazo.android.messaging.MMS_SENT";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Delete the temp file.
        Log.v(TAG, "MMS has been sent, delete temp pdu file.");
        String filePath = intent.getStringExtra(EXTRA_FILE_PATH);
        Log.v(TAG, filePath);
        File fileToDelete = new File(filePath);
        if(isInCacheDir(context, fileToDelete) && fileToDelete.exists()){
            fileToDelete.delete();
        }
    }

    private static boolean isInCacheDir(Context context, File file) {
        try {
            File base = context.getCacheDir().getCanonicalFile();
            File parent = file.getCanonicalFile().getParentFile();
            // For example, <cache>/send.42.dat has the cache directory as its parent and gives
            // true, while <cache>/sub/x.dat gives false.
            return base.equals(parent);
        } catch (IOException e) {
            Log.e(TAG, "Failed to resolve temp pdu file path", e);
            return false;
        }
    }
}
