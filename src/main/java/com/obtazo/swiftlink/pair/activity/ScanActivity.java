/*
 * Scans a QR code with the ZXing-based ScanView and returns its text to the caller as the "result"
 * extra with RESULT_OK. An empty decode shows a toast and closes without a result. While open, it
 * listens for pairing changes through PairManager and closes once a client is paired; if a client
 * was already paired at start, the first non-null notification is consumed instead. It also
 * prepares a beep player when the ringer is in normal mode, and releases that player and the
 * inactivity timer on destroy.
 */
package com.obtazo.swiftlink.pair.activity;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.mining.app.zxing.decoding.InactivityTimer;
import com.mining.app.zxing.interfaces.OnDecodeFinishListener;
import com.mining.app.zxing.view.ScanView;
import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.ga.UMengManager;
import com.obtazo.swiftlink.pair.DeviceChangeListener;
import com.obtazo.swiftlink.pair.PairManager;
import com.obtazo.swiftlink.pair.entity.ClientInfo;
import com.obtazo.swiftlink.ui.ActivityBase;

import java.io.IOException;

public class ScanActivity extends ActivityBase {

    /**
     * Set to true when a client is already paired at start, so one notification can be absorbed.
     * Example: if paired, registering delivers the current client, the flag clears and the screen
     * stays; a later change then finishes it. If unpaired, the first null is ignored and the first
     * real pairing finishes the screen.
     */
    private boolean mIsChangePC = false;
    private static final float BEEP_VOLUME = 0.50f;
    private static final long VIBRATE_DURATION = 200L;

    private InactivityTimer inactivityTimer;

    private MediaPlayer mediaPlayer;

    private boolean playBeep;
    private boolean vibrate;

    private ScanView scanView;
    private TextView tvTitle;
    private Button btnBack;

    /**
     * Callbacks can arrive on a binder thread, so the UI work and all access to mIsChangePC are
     * posted to the main thread.
     */
    private DeviceChangeListener.Stub mDeviceChangeListener = new DeviceChangeListener.Stub() {
        @Override
        public void onDeviceChanged(ClientInfo client) throws RemoteException {
            // A null client means no pairing, so it neither closes the screen nor clears the flag.
            if (client != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mIsChangePC == true) {
                            mIsChangePC = false;
                        } else {
                            finish();
                        }

                    }
                });
            }
        }
    };

    private OnDecodeFinishListener onDecodeFinishListener = new OnDecodeFinishListener() {

        @Override
        public void onDecodeFinish(Result result, Bitmap barcode) {
            String resultStr = result.getText();
            // finish runs in both branches. Without setResult, the caller receives the default
            // RESULT_CANCELED and no data.
            if (TextUtils.isEmpty(resultStr)) {
                Toast.makeText(ScanActivity.this, "Scan failed!", Toast.LENGTH_SHORT)
                        .show();
            } else {
                // 定义一个Intent作为返回的数据载体
                final Intent intent = new Intent();
                intent.putExtra("result", resultStr);
                setResult(RESULT_OK, intent);
            }
            finish();
        }
    };

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        scanView = (ScanView) findViewById(R.id.scanview);
        scanView.setOnDecodeFinishListener(onDecodeFinishListener);
        btnBack = (Button) findViewById(R.id.btn_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    protected void initViewListener() {
        super.initViewListener();
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScanActivity.this.finish();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();

    }

    @Override
    protected void process() {
        super.process();
        inactivityTimer = new InactivityTimer(this);
        initBeepSoundAndVibrate();
        // Set before registering, because registering with sendCurState true can deliver the
        // current client straight away.
        mIsChangePC = PairManager.getInstance().isPaired();
        PairManager.getInstance().registerDeviceChangeListener(
                mDeviceChangeListener, true);
    }

    private void initBeepSoundAndVibrate() {
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The beep is allowed only in normal ringer mode; silent and vibrate modes turn it off,
        // while vibrate stays true.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        vibrate = true;

        initBeepSound();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_scan;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, not only the first, so scanning restarts after the screen
        // returns to the foreground.
        scanView.onStart();
        //GA
        UMengManager.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //GA
        UMengManager.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The player is released and nulled before the superclass teardown.
        inactivityTimer.shutdown();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
        // Unregistering stops PairManager from holding and calling this listener after the screen
        // is gone.
        PairManager.getInstance().unregisterDeviceChangeListener(
                mDeviceChangeListener);
    }

    private void initBeepSound() {
        // The null check means repeated calls never build a second player.
        if (playBeep && mediaPlayer == null) {
            // Play the beep on the music stream.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                // The descriptor can be closed once setDataSource has taken the file region.
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // On failure the player is discarded, and the null checks elsewhere treat the beep
                // as unavailable.
                mediaPlayer = null;
            }
        }
    }

    /**
     * 播放音效完成
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Rewinds after each playback so the next start plays the sound from the beginning.
            mp.seekTo(0);
        }
    };
}
