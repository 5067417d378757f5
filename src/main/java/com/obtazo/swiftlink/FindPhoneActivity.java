package com.obtazo.swiftlink;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.obtazo.swiftlink.coreprocess.CrossProcessReceiver;
import com.obtazo.swiftlink.ga.GAKeys;
import com.obtazo.swiftlink.ga.GAManager;
import com.obtazo.swiftlink.ga.UMengKeys;
import com.obtazo.swiftlink.ga.UMengManager;

import org.apache.log4j.Logger;

/**
 * Started by CrossProcessReceiver when the paired PC asks to find this phone. It rings the alarm
 * sound in a loop and vibrates until the user closes it or a start intent with
 * KEY_STOP_FIND_PHONE=true arrives (a new instance or onNewIntent).
 */
public class FindPhoneActivity extends AppCompatActivity {

    private static final long[] VIBRATE_PATTERN = new long[]{0, 1000, 1000};

    private Logger Log4j = Logger.getLogger(FindPhoneActivity.class);

    private MediaPlayer mMediaPlayer;
    private Vibrator mVibrator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A stop request with nothing ringing just ends here.
        if (getIntent().getBooleanExtra(CrossProcessReceiver.KEY_STOP_FIND_PHONE, false)) {
            finish();
            return;
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_find_phone);

        findViewById(R.id.btnCloseFindPhone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMengManager.sendEvent(UMengKeys.EVENT_ID_CLOSE_FIND_PHONE);
                GAManager.getInstance().sendHitEvent(GAKeys.CATEGORY_DEVICE, GAKeys.ACTION_CLOSE_FIND_PHONE, null);
                finish();
            }
        });

        startRinging();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra(CrossProcessReceiver.KEY_STOP_FIND_PHONE, false)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopRinging();
    }

    private void startRinging() {
        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (mVibrator != null) {
            // Repeats from index 0 until cancelled.
            mVibrator.vibrate(VIBRATE_PATTERN, 0);
        }

        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        if (uri == null) {
            uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        }
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            mMediaPlayer.setDataSource(this, uri);
            mMediaPlayer.setLooping(true);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception e) {
            // Without a playable sound the phone still vibrates and shows this screen.
            Log4j.error("find phone: cannot play the alarm sound", e);
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }
    }

    private void stopRinging() {
        if (mVibrator != null) {
            mVibrator.cancel();
            mVibrator = null;
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
