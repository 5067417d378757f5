package com.obtazo.swiftlink.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obtazo.swiftlink.CoreApp;
import com.obtazo.swiftlink.Host;
import com.obtazo.swiftlink.MainActivity;
import com.obtazo.swiftlink.R;
import com.obtazo.swiftlink.message.activity.MessageActivity;
import com.obtazo.swiftlink.message.entity.MessageError;
import com.obtazo.swiftlink.message.entity.MessageProto.MessageEntity;
import com.obtazo.swiftlink.message.entity.MessageProto.MessageType;
import com.obtazo.swiftlink.pair.PairManager;
import com.obtazo.swiftlink.pair.entity.ClientInfo;
import com.obtazo.swiftlink.socket.PackageProto.ClientEntityType;
import com.obtazo.swiftlink.socket.PackageProto.ToClientPackageEntity;
import com.obtazo.swiftlink.socket.SocketManager;
import com.obtazo.swiftlink.socket.SocketStatus;
import com.obtazo.swiftlink.ui.ActivityBase;
import com.obtazo.swiftlink.ui.filepicker.FilePickerActivity;
import com.obtazo.swiftlink.util.JsonConvert;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import standin.pc.PcStandIn;
import standin.web.WebStandIn;

/** Job 30: files and pictures from the tool panel (file picker, gallery, camera) to the PC, on the LAN and via the cloud. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApp.class, shadows = FileSendTest.MediaScanner.class)
public class FileSendTest {

    @Test
    public void sendFromToolPanel() throws Exception {
        MessageActivity chat = openChat();
        File doc = write(new File(Environment.getExternalStorageDirectory(), "notes.txt"), "minutes".getBytes());
        pick(chat, R.string.files, doc.getName());
        MessageEntity sent = received(MessageType.File);
        assertEquals("notes.txt", sent.getContent());
        assertArrayEquals("minutes".getBytes(), Files.readAllBytes(new File(sent.getFileDownloadUrl()).toPath()));

        // Gallery ("Images"): the picture the media store lists.
        File photo = write(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "cat.png"), png(4, 3));
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        Media.sPath = photo.getAbsolutePath();
        pick(chat, R.string.Images, null);
        sent = received(MessageType.Picture);
        assertEquals(4, sent.getWidth());
        assertEquals(3, sent.getHeight());

        // Camera: the capture writes where the app asked, and the scan completion sends it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Host.waitFor("the camera item", () -> clickText(chat.getWindow().getDecorView(), chat.getString(R.string.camera)));
        Intent capture = shadowOf(chat).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        write(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), png(6, 8));
        shadowOf(chat).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(8, received(MessageType.Picture).getHeight());

        // The phone leaves the Wi-Fi: the file goes through the cloud, and more than 50 MB is refused there.
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        chat.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        PcStandIn.dropConnection();
        Host.waitFor("the cloud link only", () -> SocketManager.getInstance().getStatus(true) != SocketStatus.Connected
                && SocketManager.getInstance().getStatus(false) == SocketStatus.Connected);
        pick(chat, R.string.files, doc.getName());
        sent = received(MessageType.File);
        assertArrayEquals("minutes".getBytes(), WebStandIn.file(sent.getFileDownloadUrl()));

        File big = new File(Environment.getExternalStorageDirectory(), "big.bin");
        new RandomAccessFile(big, "rw").setLength(50 * 1024 * 1024 + 1);
        pick(chat, R.string.files, big.getName());
        Host.waitFor("the too-large dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(ActivityBase.getErrorString(MessageError.FileTooLarge, null),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    /** Core run: signed in, the PC stand-in paired as the app stores it, Wi-Fi, the launcher's screen bound, the LAN link up. */
    public static ActivityController<MainActivity> pairedOnLan() {
        Host.storeAccount();
        shadowOf(Host.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        setNetwork(ConnectivityManager.TYPE_WIFI);
        PairManager.getInstance().setClientInfo(JsonConvert.fromJson(PcStandIn.clientInfoJson(), ClientInfo.class));
        ActivityController<MainActivity> main = Host.launchBound();
        Host.waitFor("the LAN link", () -> SocketManager.getInstance().getStatus(true) == SocketStatus.Connected);
        return main;
    }

    /** The chat with the PC, opened as PCFragment does. */
    public static MessageActivity openChat() {
        pairedOnLan();
        Intent intent = new Intent(Host.app(), MessageActivity.class)
                .putExtra("key_client_info", PairManager.getInstance().getClientInfo());
        return Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
    }

    static void setNetwork(int type) {
        shadowOf((ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    public static File write(File file, byte[] data) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
        return file;
    }

    public static byte[] png(int w, int h) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** The next chat message the PC stand-in got (other packages skipped), of the given type. */
    public static MessageEntity received(MessageType type) throws Exception {
        ToClientPackageEntity got;
        do {
            got = PcStandIn.pollReceived(15000);
        } while (got.getType() != ClientEntityType.SendToDevice);
        MessageEntity entity = MessageEntity.parseFrom(got.getContent());
        assertEquals(type, entity.getType());
        return entity;
    }

    /** "+" then a tool-panel item, then the named file (null: the only one) checked in the picker and confirmed. */
    private static void pick(MessageActivity chat, int item, final String name) {
        if (chat.findViewById(R.id.panelMessageTool).getVisibility() != View.VISIBLE) {
            chat.findViewById(R.id.btnAdd).performClick();
        }
        Host.waitFor("the panel item", () -> clickText(chat.getWindow().getDecorView(), chat.getString(item)));
        Intent open = shadowOf(chat).getNextStartedActivity();
        final FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, open).setup().get();
        Host.waitFor("the file in the picker", () -> {
            RecyclerView list = (RecyclerView) picker.findViewById(R.id.list);
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                TextView label = (TextView) list.getChildAt(i).findViewById(R.id.tv_name);
                if (name == null || name.equals(label.getText().toString())) {
                    list.getChildAt(i).findViewById(R.id.checkbox_container).performClick();
                    return true;
                }
            }
            return false;
        });
        picker.findViewById(R.id.confirm).performClick();
        shadowOf(chat).receiveResult(open, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    static boolean clickText(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The media store: lists the one picture for any query. */
    public static class Media extends ContentProvider {
        static String sPath;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = MediaStore.MediaColumns.DATA.equals(projection[i]) ? sPath
                        : MediaStore.Files.FileColumns.MEDIA_TYPE.equals(projection[i]) ? MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE : null;
            }
            cursor.addRow(row);
            return cursor;
        }

        /** MediaStore.scanFile, which a capture intent's file Uri goes through: the file's own Uri back. */
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** The system media scanner: reports each scan done. */
    @Implements(MediaScannerConnection.class)
    public static class MediaScanner {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] types,
                                       MediaScannerConnection.OnScanCompletedListener listener) {
            for (int i = 0; listener != null && i < paths.length; i++) {
                listener.onScanCompleted(paths[i], Uri.fromFile(new File(paths[i])));
            }
        }
    }
}
