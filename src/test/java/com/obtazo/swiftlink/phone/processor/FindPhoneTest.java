package com.obtazo.swiftlink.phone.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Vibrator;

import com.google.protobuf.ByteString;
import com.obtazo.swiftlink.CoreApp;
import com.obtazo.swiftlink.FindPhoneActivity;
import com.obtazo.swiftlink.Host;
import com.obtazo.swiftlink.PcLink;
import com.obtazo.swiftlink.phone.entity.PhoneProto;
import com.obtazo.swiftlink.phone.entity.PhoneProto.FindPhoneRequestEntity;
import com.obtazo.swiftlink.socket.PackageProto.ClientEntityType;
import com.obtazo.swiftlink.socket.PackageProto.FeedbackEntity;
import com.obtazo.swiftlink.socket.PackageProto.FeedbackType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVibrator;

import standin.pc.PcStandIn;

/** Job 45: the PC finds the phone (location reply, ringing alert screen), then stops the alert. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApp.class)
public class FindPhoneTest {

    @Test
    public void pcFindsPhoneThenStopsAlert() throws Exception {
        PcLink.up();
        shadowOf(Host.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) Host.app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.85);
        fix.setLongitude(2.35);
        shadowOf(locations).simulateLocation(fix);

        ByteString id = PcStandIn.send(ClientEntityType.FindPhone, FindPhoneRequestEntity.getDefaultInstance());
        FeedbackEntity feedback = PcStandIn.pollFeedback(10000);
        assertEquals(id, feedback.getRequestId());
        PhoneProto.FindPhoneResponseEntity where = PhoneProto.FindPhoneResponseEntity.parseFrom(feedback.getResult());
        assertEquals(48.85, where.getLatitude(), 1e-9);
        assertEquals(2.35, where.getLongitude(), 1e-9);
        ActivityController<FindPhoneActivity> alert = Robolectric.buildActivity(FindPhoneActivity.class, started()).setup();
        ShadowVibrator vibrator = shadowOf((Vibrator) Host.app().getSystemService(Context.VIBRATOR_SERVICE));
        assertTrue(vibrator.isVibrating());

        id = PcStandIn.send(ClientEntityType.FindPhone, FindPhoneRequestEntity.newBuilder().setIsStop(true).build());
        feedback = PcStandIn.pollFeedback(10000);
        assertEquals(id, feedback.getRequestId());
        assertEquals(FeedbackType.Received, feedback.getType());
        alert.newIntent(started());
        assertTrue(alert.get().isFinishing());
        alert.destroy();
        assertFalse(vibrator.isVibrating());
    }

    /** The next FindPhoneActivity start that CrossProcessReceiver made. */
    private static Intent started() {
        final Intent[] found = new Intent[1];
        Host.waitFor("FindPhoneActivity started", () -> {
            Intent next;
            while ((next = shadowOf(Host.app()).getNextStartedActivity()) != null) {
                if (FindPhoneActivity.class.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
