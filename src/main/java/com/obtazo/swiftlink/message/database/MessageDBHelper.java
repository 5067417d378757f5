/*
 * Creates the SQLite schema for one pair's message store: MessageDatabase passes the file name and
 * version to this helper and takes the writable database from it. onCreate builds the single
 * messages table from the column names MessageDatabase declares, so both classes agree on the
 * layout.
 */
package com.obtazo.swiftlink.message.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class MessageDBHelper extends SQLiteOpenHelper {

    public MessageDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id INTEGER PRIMARY KEY makes it the SQLite rowid alias, so the value insert returns is
        // that id. message_id is UNIQUE NOT NULL, so inserting a second row with the same message
        // id fails and insert reports -1.
        String sql = "CREATE TABLE " + MessageDatabase.TABLE_MESSAGES + " ("
                + " " + MessageDatabase.COLUMN_ID + " INTEGER PRIMARY KEY,"
                + " " + MessageDatabase.COLUMN_MESSAGE_ID + " TEXT UNIQUE NOT NULL,"
                + " " + MessageDatabase.COLUMN_PARTICIPANT + " TEXT NOT NULL,"
                + " " + MessageDatabase.COLUMN_STATUS + " INTEGER,"
                + " " + MessageDatabase.COLUMN_ERROR + " INTEGER,"
                + " " + MessageDatabase.COLUMN_FILE_LOCAL_PATH + " TEXT,"
                + " " + MessageDatabase.COLUMN_TYPE + " INTEGER,"
                + " " + MessageDatabase.COLUMN_CONTENT + " TEXT,"
                + " " + MessageDatabase.COLUMN_DATETIME + " INTEGER,"
                + " " + MessageDatabase.COLUMN_FILE_ORIGINAL_PATH + " TEXT,"
                + " " + MessageDatabase.COLUMN_FILE_MIME_TYPE + " TEXT,"
                + " " + MessageDatabase.COLUMN_FILE_DOWNLOAD_URL + " TEXT,"
                + " " + MessageDatabase.COLUMN_FILE_SIZE + " INTEGER,"
                + " " + MessageDatabase.COLUMN_WIDTH + " INTEGER,"
                + " " + MessageDatabase.COLUMN_HEIGHT + " INTEGER,"
                + " " + MessageDatabase.COLUMN_ORIENTATION + " INTEGER"
                + " " + " )";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
