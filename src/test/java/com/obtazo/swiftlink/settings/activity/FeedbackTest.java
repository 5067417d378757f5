package com.obtazo.swiftlink.settings.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.obtazo.swiftlink.Host;
import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.account.AccountManager;
import com.obtazo.swiftlink.log.LoggerManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import standin.web.WebApi;
import standin.web.WebStandIn;

/**
 * Jobs 18 and 48 in a UI run of their own (the log files are set up once, at the app's start): feedback
 * with an image and the zipped log files, signed in through the app's own call.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void feedbackWithImageAndLogs() throws Exception {
        WebStandIn.start();
        WebStandIn.addAccount(Host.EMAIL, Host.PASSWORD);
        AccountManager.login(Host.EMAIL, Host.PASSWORD);
        WebApi.Account account = WebStandIn.accountByEmail(Host.EMAIL);
        // Log files older than a week go at the app's start; the current one and the device info stay.
        File logFolder = new File(Host.app().getExternalCacheDir(), "log");
        File old = new File(logFolder, "20000101000000_debug.txt");
        assertTrue(old.createNewFile());
        LoggerManager.ClearCacheFile(Host.app());
        assertFalse(old.exists());
        Set<String> logs = new HashSet<String>(Arrays.asList(logFolder.list()));
        assertEquals(2, logs.size());
        assertTrue(logs.contains("deviceInfo.txt"));

        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, new Intent()).setup().get();
        assertEquals(Host.EMAIL, ((TextView) feedback.findViewById(R.id.et_email)).getText().toString());
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("It crashed");
        feedback.findViewById(R.id.iv_add).performClick();
        Intent picker = shadowOf(feedback).getNextStartedActivityForResult().intent;
        File image = AccountScreensTest.png(new File(Host.app().getCacheDir(), "shot.png"));
        shadowOf(feedback).receiveResult(picker, Activity.RESULT_OK, AccountScreensTest.picked(image));
        feedback.findViewById(R.id.cb_upload).performClick();
        feedback.findViewById(R.id.btn_right).performClick();
        String sent = feedback.getString(R.string.send_feedback_successfully);
        Host.waitFor("the feedback", () -> sent.equals(ShadowToast.getTextOfLatestToast()));

        JSONObject feedbackSent = WebStandIn.feedbacks().get(0);
        assertEquals(account.id, feedbackSent.getString("account_id"));
        assertEquals("It crashed", feedbackSent.getString("content"));
        assertEquals(1, feedbackSent.getInt("type"));
        assertEquals(Host.EMAIL, feedbackSent.getString("email"));
        assertArrayEquals(Files.readAllBytes(image.toPath()), WebStandIn.file(feedbackSent.getJSONArray("images").getString(0)));
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(
                WebStandIn.file(feedbackSent.getJSONArray("log_file").getString(0))));
        Set<String> zipped = new HashSet<String>();
        for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
            zipped.add(e.getName());
        }
        assertEquals(logs, zipped);
        assertEquals("", ((TextView) feedback.findViewById(R.id.et_feedback)).getText().toString());
    }
}
