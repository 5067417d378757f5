package com.obtazo.swiftlink.sms.send;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Hands the MMS PDU files that SmsHelper writes ("send.<n>.dat" in the cache dir) to the platform
 * MMS service, read-only, under the authority "<package>.MmsPduProvider":
 * content://<package>.MmsPduProvider/send.<n>.dat. Nothing else is served.
 */
public class MmsPduProvider extends ContentProvider {
    private static final String PDU_FILE_PATTERN = "send\\.\\d+\\.dat";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String fileName = uri.getLastPathSegment();
        if (fileName == null || !fileName.matches(PDU_FILE_PATTERN) || !"r".equals(mode)) {
            throw new FileNotFoundException("Not a readable PDU file: " + uri + " mode " + mode);
        }
        File file = new File(getContext().getCacheDir(), fileName);
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
