package com.obtazo.swiftlink.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.obtazo.swiftlink.CoreApp;
import com.obtazo.swiftlink.Host;
import com.obtazo.swiftlink.MainActivity;
import com.obtazo.swiftlink.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.pc.PcStandIn;
import standin.web.WebStandIn;

/** Job 23 in a core run: the pairing tab's download link, and its refresh of the paired devices over HTTP. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApp.class)
public class PairRefreshTest {

    @Test
    public void refreshFindsThePairedPcAndLinksIt() {
        Host.storeAccount();
        ConnectivityManager connectivity = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        final MainActivity main = Host.launchBound().get();

        Spanned download = (Spanned) ((TextView) main.findViewById(R.id.txtDownload)).getText();
        URLSpan link = download.getSpans(0, download.length(), URLSpan.class)[0];
        assertEquals("https://download.example", link.getURL());
        assertEquals("download.example", download.subSequence(download.getSpanStart(link), download.getSpanEnd(link)).toString());

        // No PC paired with the account yet.
        main.findViewById(R.id.btnRefresh).performClick();
        Host.waitFor("the not-paired toast", () -> main.getString(R.string.do_not_paired).equals(ShadowToast.getTextOfLatestToast()));

        // Paired on the web: the refresh finds it and links it on the LAN.
        WebStandIn.addDevice(Host.EMAIL, PcStandIn.clientInfoJson());
        main.findViewById(R.id.btnRefresh).performClick();
        Host.waitFor("the LAN link to the paired PC", PcStandIn::isConnected);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
