package com.obtazo.swiftlink.phone.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.google.protobuf.ByteString;
import com.obtazo.swiftlink.CoreApp;
import com.obtazo.swiftlink.Host;
import com.obtazo.swiftlink.PcLink;
import com.obtazo.swiftlink.phone.entity.PhoneProto.ApplicationInfo;
import com.obtazo.swiftlink.phone.entity.PhoneProto.ListApplicationsResponseEntity;
import com.obtazo.swiftlink.socket.PackageProto.ClientEntityType;
import com.obtazo.swiftlink.socket.PackageProto.FeedbackEntity;
import com.obtazo.swiftlink.socket.PackageProto.FeedbackType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.pc.PcStandIn;

/** Job 44: the PC asks for the phone's share targets and gets one entry per app, with its icon. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApp.class)
public class ListApplicationsTest {

    @Test
    public void pcListsShareTargets() throws Exception {
        PcLink.up();
        Intent send = new Intent(Intent.ACTION_SEND).addCategory(Intent.CATEGORY_DEFAULT).setType("*/*");
        shadowOf(Host.app().getPackageManager()).addResolveInfoForIntent(send, shareTarget("Share"));
        shadowOf(Host.app().getPackageManager()).addResolveInfoForIntent(send, shareTarget("ShareToNote"));

        ByteString id = PcStandIn.send(ClientEntityType.ListApplications, (byte[]) null);
        FeedbackEntity feedback = PcStandIn.pollFeedback(10000);
        assertEquals(id, feedback.getRequestId());
        assertEquals(FeedbackType.Data, feedback.getType());
        ListApplicationsResponseEntity apps = ListApplicationsResponseEntity.parseFrom(feedback.getResult());
        // One entry per package (the app's own ShareActivity may be listed too).
        ApplicationInfo notes = null;
        for (ApplicationInfo app : apps.getApplicationsList()) {
            if ("example.notes".equals(app.getPackage())) {
                assertNull(notes);
                notes = app;
            }
        }
        assertEquals("Notes", notes.getName());
        assertTrue(notes.getIcon().size() > 0);
    }

    private static ResolveInfo shareTarget(String activity) {
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.exported = true;
        target.activityInfo.packageName = "example.notes";
        target.activityInfo.name = "example.notes." + activity;
        target.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        target.activityInfo.applicationInfo.packageName = "example.notes";
        target.activityInfo.applicationInfo.nonLocalizedLabel = "Notes";
        return target;
    }
}
