package com.obtazo.swiftlink.phone;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

/**
 * The host's system providers as the app queries them, over an in-memory database: "mms" (content://mms,
 * /<id>/addr, /<id>/part) and "com.android.contacts" (data/phones, data/phones/filter/<n>).
 */
public class FakeProviders extends ContentProvider {
    public SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE pdu (_id INTEGER PRIMARY KEY, msg_box INTEGER, date INTEGER, sub TEXT)");
        db.execSQL("CREATE TABLE addr (_id INTEGER PRIMARY KEY, msg_id INTEGER, address TEXT, type INTEGER)");
        db.execSQL("CREATE TABLE part (_id INTEGER PRIMARY KEY, mid INTEGER, seq INTEGER, ct TEXT, name TEXT, cl TEXT, text TEXT)");
        db.execSQL("CREATE TABLE phones (contact_id INTEGER, display_name TEXT, photo_uri TEXT, data1 TEXT, data2 INTEGER, data3 TEXT, sort_key TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<String> path = uri.getPathSegments();
        if ("mms".equals(uri.getAuthority())) {
            if (path.isEmpty()) {
                return db.query("pdu", projection, selection, args, null, null, sortOrder);
            }
            String table = path.get(1);
            return db.query(table, projection, ("addr".equals(table) ? "msg_id" : "mid") + "=?", new String[]{path.get(0)}, null, null, null);
        }
        if (path.size() == 4 && "filter".equals(path.get(2))) {
            return db.query("phones", projection, "data1=?", new String[]{path.get(3)}, null, null, null);
        }
        return "phones".equals(uri.getLastPathSegment()) ? db.query("phones", projection, selection, args, null, null, sortOrder) : null;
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
