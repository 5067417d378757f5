/*
 * Receives files or text shared from other apps, turns any shared stream URIs into file paths,
 * then hands everything to MainActivity and closes. The path list is stored as an extra on the
 * activity's own incoming intent, and that same intent is then forwarded whole to MainActivity, so
 * path extraction has to finish before forwarding.
 */
package com.obtazo.swiftlink.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import com.obtazo.swiftlink.MainActivity;
import com.obtazo.swiftlink.ga.UMengManager;
import com.obtazo.swiftlink.util.FileUtil;

import java.util.ArrayList;

/**
 * 分享文件到应用处理
 */

public class ShareActivity extends Activity {
    public static final String SHARE_CONTENT_INTENT = "Share_Content_Intent";

    public static final String SHARE_CONTENT_FILES = "Share_Content_Files";

    /**
     * One path per shared URI, in the same order, built by shareFile and put into the intent as
     * SHARE_CONTENT_FILES.
     */
    private ArrayList<String> mShareFiles = new ArrayList<>();

    private ArrayList<Uri> mShareStreamUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String type = intent.getType();
        // Plain text with no attached stream needs no path conversion; every other share,
        // including text/plain that carries a stream, goes through shareFile first.
        if (!(type != null
                && type.equals("text/plain")
                && intent.getExtras().get(Intent.EXTRA_STREAM) == null)) {
            shareFile();
        }

        toMainActivity();
    }

    private void shareFile() {
        Intent intent = getIntent();
        String type = null;
        Parcelable parcelable = null;
        // ACTION_SEND_MULTIPLE delivers a URI list; any other action is read as one optional URI,
        // so a missing stream leaves an empty list and no extra is added.
        if (intent.getAction().equals(Intent.ACTION_SEND_MULTIPLE)) { // send multiple file
            mShareStreamUri = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        } else {
            mShareStreamUri = new ArrayList<Uri>();
            parcelable = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (parcelable != null) {
                mShareStreamUri.add((Uri)parcelable);
            }
        }

        if (mShareStreamUri != null && mShareStreamUri.size() > 0) {
            type = intent.getType();

            for (Uri fileUri : mShareStreamUri) {
                String path = FileUtil.getPathFromUri(this, fileUri, type);

                mShareFiles.add(path);
            }

            // The list goes onto the incoming intent itself, which toMainActivity forwards, so
            // ShareDialog later finds it there.
            intent.putExtra(SHARE_CONTENT_FILES, mShareFiles);
        }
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

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sets the Share_Content flag, wraps the original intent, then finishes so this pass-through
     * screen does not stay in the back stack.
     */
    private void toMainActivity() {
        Intent intent = new Intent(ShareActivity.this, MainActivity.class);
        intent.putExtra("Share_Content", true);
        intent.putExtra(SHARE_CONTENT_INTENT, getIntent());
        startActivity(intent);

        finish();
    }
}
