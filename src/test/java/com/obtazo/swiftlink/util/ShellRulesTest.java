package com.obtazo.swiftlink.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obtazo.swiftlink.Host;
import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.settings.entity.NewVersionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** The labels of TimeUtil and SpaceFormatUtil, and the version rules behind the update dialog and gate. */
@RunWith(RobolectricTestRunner.class)
public class ShellRulesTest {
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Test
    public void timeAndSizeLabels() {
        long now = System.currentTimeMillis();
        assertNull("no header within 3 minutes", TimeUtil.getChatTimeString(now, now - 3 * 60 * 1000 + 1));
        assertEquals(new SimpleDateFormat("HH:mm").format(now), TimeUtil.getSimpleChatTimeString(now, 0));
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        noon.set(Calendar.MINUTE, 0);
        noon.add(Calendar.DAY_OF_YEAR, -1);
        String yesterday = Host.app().getString(R.string.yesterday);
        assertEquals(yesterday, TimeUtil.getSimpleChatTimeString(noon.getTimeInMillis(), 0));
        assertEquals(yesterday + " 12:00", TimeUtil.getChatTimeString(noon.getTimeInMillis(), 0));
        // 52 weeks ago: the same weekday, and mostly the same week number, of last year.
        long lastYear = now - 364 * DAY;
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(lastYear), TimeUtil.getSimpleChatTimeString(lastYear, 0));
        assertEquals("02:02:33", TimeUtil.millionSeconds2StringColon(7353000));
        assertEquals("00:00:01", TimeUtil.millionSeconds2StringColon(500));

        assertEquals("1023 B", SpaceFormatUtil.toString(1023));
        assertEquals("1 KB", SpaceFormatUtil.toString(1536));
        assertEquals("50 MB", SpaceFormatUtil.toString(50 * 1024 * 1024L));
        assertEquals("3 GB", SpaceFormatUtil.toString(3L << 30));
        assertEquals("1.5 MB", SpaceFormatUtil.toStringFloat(1572864));
        assertEquals("512 KB", SpaceFormatUtil.toStringFloat(512 * 1024));
    }

    @Test
    public void versionRules() {
        assertTrue("the second is newer", AppUtil.compareVersion("1.1.17.0", "1.2.0.0") > 0);
        assertTrue(AppUtil.compareVersion("1.9", "1.10") > 0);
        assertTrue(AppUtil.compareVersion("1.2.0.0", "1.1.17.0") < 0);
        assertEquals(0, AppUtil.compareVersion("1.2", "1.2.0"));

        NewVersionInfo info = new NewVersionInfo();
        info.setVersion("1.1.17.0"); // the installed version
        assertFalse(info.needUpdate());
        info.setVersion("1.1.9.0");
        assertFalse(info.needUpdate());
        info.setVersion("1.1.18");
        assertTrue(info.needUpdate());

        NewVersionInfo stored = new NewVersionInfo();
        stored.setVersion("1.2.0.0");
        stored.setDownloadUrl("https://transfer.example/a.apk");
        stored.setRemind(false);
        NewVersionInfo older = new NewVersionInfo();
        older.setVersion("1.1.18.0");
        older.setMandatory(true);
        assertFalse(stored.update(older).isMandatory());
        NewVersionInfo same = new NewVersionInfo();
        same.setVersion("1.2.0.0");
        same.setDownloadUrl("https://transfer.example/b.apk");
        stored.update(same);
        assertEquals("https://transfer.example/b.apk", stored.getDownloadUrl());
        assertFalse("the user's choice stays", stored.isRemind());
        NewVersionInfo newer = new NewVersionInfo();
        newer.setVersion("1.3.0.0");
        newer.setMandatory(true);
        stored.update(newer);
        assertEquals("1.3.0.0", stored.getVersion());
        assertTrue(stored.isMandatory() && stored.isRemind() && stored.needUpdate());
    }
}
