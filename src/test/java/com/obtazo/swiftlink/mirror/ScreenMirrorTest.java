package com.obtazo.swiftlink.mirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppCompatCallbacks;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;

import com.google.protobuf.ByteString;
import com.obtazo.swiftlink.CoreApp;
import com.obtazo.swiftlink.Host;
import com.obtazo.swiftlink.PcLink;
import com.obtazo.swiftlink.mirror.activity.MirrorPermissionActivity;
import com.obtazo.swiftlink.mirror.entity.ScreenMirrorProto;
import com.obtazo.swiftlink.socket.PackageProto.ClientEntityType;
import com.obtazo.swiftlink.socket.PackageProto.FeedbackEntity;
import com.obtazo.swiftlink.socket.PackageProto.FeedbackError;
import com.obtazo.swiftlink.socket.PackageProto.ToClientPackageEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.pc.PcStandIn;

/** Job 47: the PC asks to mirror the screen; the phone asks for the grant, opens the mirror socket; the PC stops it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApp.class)
public class ScreenMirrorTest {

    @Test
    public void pcStartsMirrorThroughGrantThenStops() throws Exception {
        // The host enables every compat change; a device leaves MEDIA_PROJECTION_REQUIRES_CALLBACK off for the app's target SDK 23.
        AppCompatCallbacks.install(new long[]{269849258L}, new long[0]);
        PcLink.up();
        ByteString id = PcStandIn.send(ClientEntityType.StartScreenMirror,
                ScreenMirrorProto.StartMirrorEntity.newBuilder().setMirrorWidth(360).setMirrorHeight(640).build());
        FeedbackEntity feedback = PcStandIn.pollFeedback(10000);
        assertEquals(id, feedback.getRequestId());
        assertEquals(FeedbackError.NoPermission, feedback.getError());

        Intent asked = null;
        while (asked == null) {
            Host.waitFor("the permission screen", () -> shadowOf(Host.app()).peekNextStartedActivity() != null);
            Intent next = shadowOf(Host.app()).getNextStartedActivity();
            asked = MirrorPermissionActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
        }
        MirrorPermissionActivity permission = Robolectric.buildActivity(MirrorPermissionActivity.class, asked).setup().get();
        ShadowActivity.IntentForResult capture = shadowOf(permission).getNextStartedActivityForResult();

        // The system's grant: the capture screen returns a projection token (a double; the host has no projection service).
        final AtomicBoolean projectionStopped = new AtomicBoolean();
        final Binder token = new Binder();
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (proxy, method, args) -> {
                    if (method.getName().equals("stop")) {
                        projectionStopped.set(true);
                    }
                    return method.getName().equals("asBinder") ? token
                            : method.getReturnType() == boolean.class ? Boolean.TRUE
                            : method.getReturnType() == int.class ? Integer.valueOf(0) : null;
                });
        token.attachInterface(projection, IMediaProjection.Stub.DESCRIPTOR);
        Bundle grant = new Bundle();
        grant.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, token);
        shadowOf(permission).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtras(grant));
        assertTrue(permission.isFinishing());

        ToClientPackageEntity begin = PcStandIn.pollReceived(10000);
        assertEquals(ClientEntityType.ScreenMirrorBegin, begin.getType());
        ScreenMirrorProto.MirrorInfoEntity info = ScreenMirrorProto.MirrorInfoEntity.parseFrom(begin.getContent());
        DisplayManager displays = (DisplayManager) Host.app().getSystemService(Context.DISPLAY_SERVICE);
        DisplayMetrics screen = new DisplayMetrics();
        displays.getDisplay(Display.DEFAULT_DISPLAY).getRealMetrics(screen);
        assertEquals(screen.widthPixels, info.getScreenWidth());
        assertEquals(screen.heightPixels, info.getScreenHeight());
        // The capture display, at the size the PC asked for. Its frames are not checked: reading an Image's
        // pixel planes is native code that the host (legacy graphics) does not run.
        assertEquals(2, displays.getDisplays().length);
        Point size = new Point();
        displays.getDisplays()[1].getRealSize(size);
        assertEquals(new Point(360, 640), size);

        PcStandIn.send(ClientEntityType.StopScreenMirror, (byte[]) null);
        Host.waitFor("the projection stopped", projectionStopped::get);
        assertEquals(1, displays.getDisplays().length);
    }
}
