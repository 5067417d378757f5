package com.obtazo.swiftlink.httpclient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.obtazo.swiftlink.CoreApp;
import com.obtazo.swiftlink.Host;
import com.obtazo.swiftlink.httpclient.FileTransferUtil.FileTransferError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.RandomAccessFile;

/** Chat uploads with neither link up: the 50 MB cloud limit, then which side's network is blamed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApp.class)
public class FileTransferUtilTest {

    @Test
    public void uploadWithNeitherLinkUp() throws Exception {
        File file = new File(Host.app().getCacheDir(), "big.bin");
        RandomAccessFile sparse = new RandomAccessFile(file, "rw");
        sparse.setLength(FileTransferUtil.MAX_REMOTE_UPLOAD_SIZE + 1);
        assertEquals(FileTransferError.FileTooLarge, FileTransferUtil.uploadChatFile(file, null, null, null).mErrorCode);

        // At the limit the file may go; the phone is online, so the unreachable PC and relay are to blame.
        sparse.setLength(FileTransferUtil.MAX_REMOTE_UPLOAD_SIZE);
        sparse.close();
        assertEquals(FileTransferError.ServerNetworkFailed, FileTransferUtil.uploadChatFile(file, null, null, null).mErrorCode);

        shadowOf((ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(FileTransferError.ClientNetworkFailed, FileTransferUtil.uploadChatFile(file, null, null, null).mErrorCode);
    }
}
