package com.obtazo.swiftlink.phone;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.obtazo.swiftlink.Host;
import com.obtazo.swiftlink.coreprocess.CrossProcessReceiver;
import com.obtazo.swiftlink.coreprocess.RemoteCoreService;
import com.obtazo.swiftlink.notification.NotificationMonitorService;
import com.obtazo.swiftlink.pair.PairManager;
import com.obtazo.swiftlink.pair.entity.ClientInfo;
import com.obtazo.swiftlink.socket.PackageProto.ClientEntityType;
import com.obtazo.swiftlink.socket.PackageProto.FeedbackEntity;
import com.obtazo.swiftlink.socket.PackageProto.ToClientPackageEntity;
import com.obtazo.swiftlink.util.JsonConvert;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import standin.pc.PcStandIn;

/** Core run with the PC stand-in paired and the LAN link up; what the phone's tests share. */
public final class PhoneHost {
    private PhoneHost() {
    }

    /** Phone on Wi-Fi, account stored, PC paired; the core service starts its business and links up. */
    public static void linkUp() throws InterruptedException {
        Host.storeAccount();
        ConnectivityManager cm = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        PairManager.getInstance().setClientInfo(JsonConvert.fromJson(PcStandIn.clientInfoJson(), ClientInfo.class));
        Robolectric.buildService(RemoteCoreService.class).create();
        // Up when the PC is linked and the relay has given the account key (the PC's commands are
        // encrypted with it). The main looper's clock keeps pace, so a request whose reply was missed
        // times out and is sent again, as on a device.
        long end = System.currentTimeMillis() + 45000;
        while (!PcStandIn.isConnected() || shadowOf(Host.app()).getBroadcastIntents().stream()
                .noneMatch(i -> CrossProcessReceiver.ACTION_ACCOUNT_KEY_CHANGED.equals(i.getAction()))) {
            assertTrue("timed out waiting for the link", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** The host's SIM and the permissions a PC command needs, granted. */
    public static void grantWithSim(String... permissions) {
        shadowOf(Host.app()).grantPermissions(permissions);
        shadowOf(Host.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) Host.app().getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
    }

    /** The notification listener as the host binds it, showing one notification of that package. */
    public static NotificationMonitorService listenerShowing(String packageName) {
        NotificationMonitorService listener = Robolectric.buildService(NotificationMonitorService.class).create().get();
        shadowOf(listener).addActiveNotification(packageName, 1, new Notification());
        return listener;
    }

    /** The next package of this type the PC receives (others skipped). */
    public static ToClientPackageEntity received(ClientEntityType type) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            ToClientPackageEntity entity = PcStandIn.pollReceived(50);
            if (entity != null && entity.getType() == type) {
                return entity;
            }
            assertTrue("the PC received no " + type, System.currentTimeMillis() < end);
        }
    }

    /** The PC's command and the phone's Feedback to it. */
    public static FeedbackEntity command(ClientEntityType type, MessageLite content) throws InterruptedException {
        return feedback(PcStandIn.send(type, content));
    }

    /** The next Feedback the PC receives for that request (the main looper runs meanwhile). */
    public static FeedbackEntity feedback(ByteString requestId) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            FeedbackEntity feedback = PcStandIn.pollFeedback(50);
            if (feedback != null && feedback.getRequestId().equals(requestId)) {
                return feedback;
            }
            assertTrue("no feedback", System.currentTimeMillis() < end);
        }
    }
}
