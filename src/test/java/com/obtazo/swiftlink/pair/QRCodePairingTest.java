package com.obtazo.swiftlink.pair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mining.app.zxing.view.ScanView;
import com.obtazo.swiftlink.CoreApp;
import com.obtazo.swiftlink.Host;
import com.obtazo.swiftlink.MainActivity;
import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.fragment.PCFragment;
import com.obtazo.swiftlink.pair.activity.ScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.pc.PcStandIn;

/** Job 22 in a core run: the PC's QR code scanned on the pairing tab pairs the PC; a used code has expired. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApp.class)
public class QRCodePairingTest {

    @Test
    public void scannedCodePairsThePcAndAUsedCodeHasExpired() throws Exception {
        Host.storeAccount();
        shadowOf(Host.app()).grantPermissions(Manifest.permission.CAMERA);
        // A phone on silent: the scanner makes no beep player (its sound file needs java.io opened to Robolectric).
        ((AudioManager) Host.app().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        final MainActivity main = Host.launchBound().get();
        String code = PcStandIn.qrCodeText();

        scan(main, R.id.btnScan, code);
        Host.waitFor("the PC tab", () -> main.getFragmentManager().findFragmentByTag(PCFragment.class.getName()) != null
                && main.getFragmentManager().findFragmentByTag(PCFragment.class.getName()).isVisible());
        assertEquals(PcStandIn.uniqueId(), PairManager.getInstance().getClientId());
        Host.waitFor("the success toast", () -> main.getString(R.string.login_qr_code_successful).equals(ShadowToast.getTextOfLatestToast()));

        scan(main, R.id.layoutScanner, code);
        Host.waitFor("the expiry toast", () -> main.getString(R.string.qr_code_expired).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps the scan button, shows the PC's code to the scanner and hands its result back. */
    private static void scan(MainActivity main, int button, String text) throws Exception {
        main.findViewById(button).performClick();
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        ScanActivity scanner = Robolectric.buildActivity(ScanActivity.class, request).setup().get();
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap picture = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                picture.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        ((ScanView) scanner.findViewById(R.id.scanview)).decode(picture);
        assertTrue(scanner.isFinishing());
        shadowOf(main).receiveResult(request, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }
}
