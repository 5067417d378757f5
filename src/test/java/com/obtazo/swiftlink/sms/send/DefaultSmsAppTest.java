package com.obtazo.swiftlink.sms.send;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Job 50: the package manager finds the default-SMS-app components, guarded as the system requires. */
@RunWith(RobolectricTestRunner.class)
public class DefaultSmsAppTest {

    @Test
    public void smsAppComponentsResolveFromManifest() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        assertOne(pm.queryBroadcastReceivers(new Intent(Telephony.Sms.Intents.SMS_DELIVER_ACTION).setPackage(pkg), 0),
                SmsReceiver.class, Manifest.permission.BROADCAST_SMS);
        assertOne(pm.queryBroadcastReceivers(new Intent(Telephony.Sms.Intents.WAP_PUSH_DELIVER_ACTION)
                        .setType("application/vnd.wap.mms-message").setPackage(pkg), 0),
                MmsReceiver.class, Manifest.permission.BROADCAST_WAP_PUSH);
        for (String scheme : new String[]{"sms", "smsto", "mms", "mmsto"}) {
            assertOne(pm.queryIntentServices(new Intent(TelephonyManager.ACTION_RESPOND_VIA_MESSAGE,
                            Uri.fromParts(scheme, "5550100", null)).setPackage(pkg), 0),
                    HeadlessSmsSendService.class, Manifest.permission.SEND_RESPOND_VIA_MESSAGE);
        }
    }

    private static void assertOne(List<ResolveInfo> found, Class<?> component, String permission) {
        assertEquals(1, found.size());
        ComponentInfo info = found.get(0).activityInfo != null ? found.get(0).activityInfo : found.get(0).serviceInfo;
        String guard = info instanceof ActivityInfo ? ((ActivityInfo) info).permission : ((ServiceInfo) info).permission;
        assertEquals(component.getName() + " " + permission, info.name + " " + guard);
    }
}
