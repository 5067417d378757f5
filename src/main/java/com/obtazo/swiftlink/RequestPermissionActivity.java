/*
 * Opens with no title, and for the permission named in the key_permission extra it either asks for
 * the permission again through PermissionUtil or opens this app's system settings page. Then it
 * finishes within onCreate.
 */
package com.obtazo.swiftlink;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Window;

import com.obtazo.swiftlink.ga.UMengManager;
import com.obtazo.swiftlink.util.PermissionUtil;

public class RequestPermissionActivity extends Activity {
    public static final String KEY_PERMISSION = "key_permission";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent intent = getIntent();
        if (intent != null) {
            String permission = intent.getStringExtra(KEY_PERMISSION);
            // A missing or empty permission name skips straight to finish().
            if (!TextUtils.isEmpty(permission)) {
                // The rationale check returns false once the user has chosen not to be asked
                // again, and then the settings page is the only place to grant it.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    PermissionUtil.checkPermission(this, permission);
                } else {
                    gotoAppSettingActivity(this);
                }
            }
        }
        finish();
        return;
    }

    @Override
    public void onResume() {
        super.onResume();
        UMengManager.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        UMengManager.onPause(this);
    }

    /**
     * <p>Open app settings screen.</p>
     *
     * @param activity   {@link Activity} from which activity go to app settings.
     */
    private void gotoAppSettingActivity(final Activity activity) {
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
            intent.setData(uri);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
