/*
 * Stores and loads Message objects in a per-pair SQLite file. start opens the file through
 * MessageDBHelper and must come before saveMessage, deleteMessage and queryMessage, which all use
 * the shared mDatabase handle; stop closes it so a later start can open another. The three data
 * methods lock on this instance so they do not interleave, and getContentValues and getMessage map
 * a Message to and from one row, storing enums by their getValue codes.
 */
package com.obtazo.swiftlink.message.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.obtazo.swiftlink.message.entity.Message;
import com.obtazo.swiftlink.message.entity.MessageError;
import com.obtazo.swiftlink.message.entity.MessageStatus;
import com.obtazo.swiftlink.message.entity.MessageType;
import com.obtazo.swiftlink.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class MessageDatabase {
    /**
     * Package-private so MessageDBHelper builds the table with the same names used in the queries
     * here.
     */
    static final String TABLE_MESSAGES = "messages";

    static final String COLUMN_ID = "_id";
    static final String COLUMN_MESSAGE_ID = "message_id";
    static final String COLUMN_STATUS = "status";
    static final String COLUMN_ERROR = "error";
    static final String COLUMN_PARTICIPANT = "participant";
    static final String COLUMN_FILE_LOCAL_PATH = "file_local_path";
    static final String COLUMN_TYPE = "type";
    static final String COLUMN_CONTENT = "content";
    static final String COLUMN_DATETIME = "datetime";
    static final String COLUMN_FILE_ORIGINAL_PATH = "file_original_path";
    static final String COLUMN_FILE_MIME_TYPE = "file_mime_type";
    static final String COLUMN_FILE_DOWNLOAD_URL = "file_download_url";
    static final String COLUMN_FILE_SIZE = "file_size";
    static final String COLUMN_WIDTH = "width";
    static final String COLUMN_HEIGHT = "height";
    static final String COLUMN_ORIENTATION = "orientation";

    /**
     * start joins these around the CommonUtil hex string of the pair id's bytes, giving each pair
     * id its own database file.
     */
    private static final String DB_PREFIX = "db_";
    private static final String DB_SUFFIX = "_messages.db";

    /**
     * Passed to MessageDBHelper; SQLiteOpenHelper calls onUpgrade when a file's stored version is
     * lower than this.
     */
    private final int VERSION = 1;

    private SQLiteDatabase mDatabase;

    private Logger mLogger = Logger.getLogger(MessageDatabase.class);

    public void start(Context context, String pairId) {
        // Does nothing when the context is null, the pair id is empty or a database is already
        // open, so switching pairs needs stop first; getWritableDatabase creates the file and runs
        // onCreate on first use.
        if (context != null && !TextUtils.isEmpty(pairId) && mDatabase == null) {
            mDatabase = new MessageDBHelper(context,
                    DB_PREFIX
                            + CommonUtil.bytesToHexString(pairId.getBytes())
                            + DB_SUFFIX,
                    null,
                    VERSION).getWritableDatabase();
            mLogger.debug("open message database " + pairId);
        }
    }

    public void stop() {
        if (mDatabase != null) {
            mLogger.debug("close message database");
            mDatabase.close();
            mDatabase = null;
        }
    }

    /**
     * Rows are keyed by mId: a positive id means the message was stored before, so the row is
     * updated and success needs exactly one changed row. Otherwise it is inserted and the new
     * rowid is written back into the message, so a second save of the same object updates instead
     * of inserting again.
     */
    public boolean saveMessage(Message message) {
        synchronized (this) {
            // save database
            ContentValues cv = getContentValues(message);
            if (message.getId() > 0) {
                return (1 == mDatabase.update(TABLE_MESSAGES, cv, COLUMN_ID + " = " + message.getId(), null)) ? true : false;
            } else {
                // insert returns -1 on failure, for example when the message_id is already
                // present.
                long id = mDatabase.insert(TABLE_MESSAGES, null, cv);
                if (id > 0) {
                    message.setId(id);
                    return true;
                } else {
                    mLogger.error("insert message failed:" + cv);
                    return false;
                }
            }
        }
    }

    /**
     * Deletes by _id and reports whether any row went; a message that was never saved keeps id 0
     * and matches nothing.
     */
    public boolean deleteMessage(Message message) {
        synchronized (this) {
            return mDatabase.delete(TABLE_MESSAGES, COLUMN_ID + " = " + message.getId(), null) > 0 ? true : false;
        }
    }

    /**
     * Pages backwards through one participant's messages, newest first by _id. Passing
     * startMessage restricts to ids below it, so the caller hands in the oldest message it already
     * holds; count <= 0 returns every match. Example: ids 1 to 10, startMessage id 6, count 3
     * gives ids 5, 4, 3. Returns null, not an empty list, when nothing matches.
     */
    public List<Message> queryMessage(String participant, Message startMessage, int count) {
        synchronized (this) {
            String where = COLUMN_PARTICIPANT + " = ?";
            if (startMessage != null) {
                where += " AND " + COLUMN_ID + " < " + startMessage.getId();
            }

            Cursor c = mDatabase.query(TABLE_MESSAGES, null, where, new String[]{String.valueOf(participant)}, null, null, COLUMN_ID + " DESC");
            List<Message> lists = null;
            if (c != null && c.getCount() > 0) {
                lists = new ArrayList<Message>();
                while (c.moveToNext()) {
                    lists.add(getMessage(c));
                    if (count > 0 && lists.size() == count) {
                        break;
                    }
                }
            }

            if (c != null) {
                c.close();
            }
            return lists;
        }
    }

    /**
     * _id is left out so insert lets SQLite assign it and update keeps the existing key; progress
     * is not stored.
     */
    private ContentValues getContentValues(Message message) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_MESSAGE_ID, message.getMessageId());
        cv.put(COLUMN_PARTICIPANT, message.getParticipant());
        cv.put(COLUMN_STATUS, message.getStatus().getValue());
        cv.put(COLUMN_ERROR, message.getError().getValue());
        cv.put(COLUMN_FILE_LOCAL_PATH, message.getFileLocalPath());
        cv.put(COLUMN_TYPE, message.getType().getValue());
        cv.put(COLUMN_CONTENT, message.getContent());
        cv.put(COLUMN_DATETIME, message.getDateTime());
        cv.put(COLUMN_FILE_ORIGINAL_PATH, message.getFileOriginalPath());
        cv.put(COLUMN_FILE_MIME_TYPE, message.getFileMimeType());
        cv.put(COLUMN_FILE_DOWNLOAD_URL, message.getFileDownloadUrl());
        cv.put(COLUMN_FILE_SIZE, message.getFileSize());
        cv.put(COLUMN_WIDTH, message.getWidth());
        cv.put(COLUMN_HEIGHT, message.getHeight());
        cv.put(COLUMN_ORIENTATION, message.getOrientation());
        return cv;
    }

    /**
     * Builds a Message from the cursor's current row by column name. Codes that match no enum
     * constant fall back to the default chosen in each fromValue, and progress stays at the
     * Message default of -1.
     */
    private Message getMessage(Cursor c) {
        Message message = new Message();
        message.setId(c.getLong(c.getColumnIndex(COLUMN_ID)));
        message.setMessageId(c.getString(c.getColumnIndex(COLUMN_MESSAGE_ID)));
        message.setParticipant(c.getString(c.getColumnIndex(COLUMN_PARTICIPANT)));
        message.setStatus(MessageStatus.fromValue(c.getInt(c.getColumnIndex(COLUMN_STATUS))));
        message.setError(MessageError.fromValue(c.getInt(c.getColumnIndex(COLUMN_ERROR))));
        message.setFileLocalPath(c.getString(c.getColumnIndex(COLUMN_FILE_LOCAL_PATH)));
        message.setType(MessageType.fromValue(c.getInt(c.getColumnIndex(COLUMN_TYPE))));
        message.setContent(c.getString(c.getColumnIndex(COLUMN_CONTENT)));
        message.setDateTime(c.getLong(c.getColumnIndex(COLUMN_DATETIME)));
        message.setFileOriginalPath(c.getString(c.getColumnIndex(COLUMN_FILE_ORIGINAL_PATH)));
        message.setFileMimeType(c.getString(c.getColumnIndex(COLUMN_FILE_MIME_TYPE)));
        message.setFileDownloadUrl(c.getString(c.getColumnIndex(COLUMN_FILE_DOWNLOAD_URL)));
        message.setFileSize(c.getLong(c.getColumnIndex(COLUMN_FILE_SIZE)));
        message.setWidth(c.getInt(c.getColumnIndex(COLUMN_WIDTH)));
        message.setHeight(c.getInt(c.getColumnIndex(COLUMN_HEIGHT)));
        message.setOrientation(c.getInt(c.getColumnIndex(COLUMN_ORIENTATION)));
        return message;
    }
}
