/*
 * Asks the user for screen-capture consent and hands the outcome to the screen mirror service. On
 * creation it records the display's real size and density, then opens the system capture prompt.
 * When the prompt returns, the size is passed to the service first and the result second, and the
 * activity closes itself.
 */
package com.obtazo.swiftlink.mirror.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;

import com.obtazo.swiftlink.APShareApplication;
import com.obtazo.swiftlink.coreprocess.RemoteCoreManager;
import com.obtazo.swiftlink.ga.UMengManager;

import org.apache.log4j.Logger;

public class MirrorPermissionActivity extends Activity {
    /**
     * Marks the capture prompt's result so that onActivityResult handles only that reply.
     */
    private static final int REQUEST_MEDIA_PROJECTION = 100;
    private DisplayMetrics mMetrics = null;
    protected final Logger Log4j = Logger.getLogger(MirrorPermissionActivity.class);

    /**
     * The service reference is taken once, when the activity object is built, and used later in
     * onActivityResult.
     */
    private RemoteCoreManager.ScreenMirrorService mScreenMirrorService = RemoteCoreManager.getInstance().getService(RemoteCoreManager.ScreenMirrorService.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MediaProjectionManager projectionManager = (MediaProjectionManager) APShareApplication.getInstance().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        if (null == mMetrics) {
            mMetrics = new DisplayMetrics();
            // getRealMetrics gives the full physical display size, not just the area left for app
            // content, so the mirror size matches the whole screen.
            getWindowManager().getDefaultDisplay().getRealMetrics(mMetrics);
        }
        Log4j.info("start activity for screen mirror permission.");
        startActivityForResult(projectionManager.createScreenCaptureIntent(), REQUEST_MEDIA_PROJECTION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_MEDIA_PROJECTION) {
            Log4j.info("get mirror permission.");
            // The size must reach the service before the permission result, so the service already
            // has it when it acts on a granted capture.
            mScreenMirrorService.setDisplayMetrics(mMetrics.widthPixels, mMetrics.heightPixels, mMetrics.densityDpi);
            // The result is forwarded whatever resultCode holds, so a refusal also reaches the
            // service, usually with a null data intent.
            mScreenMirrorService.onPermissionResult(resultCode, data);
            // Finishing in every case closes the invisible screen after the prompt is answered,
            // whether consent was given or refused.
            finish();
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
}
