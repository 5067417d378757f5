/*
 * Converts MMS rows between the Android Cursor and the MMSMessage, MMSPart and MMSAddr records,
 * and decodes a part's image. Each reader looks up every column it knows by name and copies it
 * only when that column exists. Numeric columns are copied only when they are not SQL NULL, so
 * missing data stays null in the record. Each toContentValues writer does the reverse and puts
 * only non-null fields, so the values hold just the columns that were set. The readers use the
 * cursor's current row and never move it, so the caller must position the cursor first.
 */
package com.obtazo.swiftlink.sms.receive;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.obtazo.swiftlink.APShareApplication;

import java.io.IOException;
import java.io.InputStream;

public final class MessageUtils {
	/**
	 * Reads the current row into a new MMSMessage. Mmsaddrs, Mmsparts and Contact_id are not read
	 * from any column here, so they stay null.
	 */
	static MMSMessage toPDU(Cursor c)
    {
    	MMSMessage msg = new MMSMessage();
    	int key = 0;
    	key = c.getColumnIndex("_id");
		// getColumnIndex returns -1 for a column the cursor lacks. The isNull test stops a NULL
		// from reaching getLong, so the boxed field stays null instead of taking a number.
		if (key >= 0 && !c.isNull(key)) {
			msg._ID = c.getLong(key);
		}
		
		key = c.getColumnIndex("msg_box");
		if (key >= 0 && !c.isNull(key)) {
			msg.Msg_box = c.getInt(key);
		}

		key = c.getColumnIndex("thread_id");
		if (key >= 0 && !c.isNull(key)) {
			msg.Thread_id = c.getLong(key);
		}

		// String columns are read without an isNull test, so whatever getString returns for a NULL
		// value is stored as it is.
		key = c.getColumnIndex("retr_txt");
		if (key >= 0) {
			msg.Retr_txt = c.getString(key);
		}

		key = c.getColumnIndex("sub");
		if (key >= 0) {
			msg.Sub = c.getString(key);
		}

		key = c.getColumnIndex("ct_l");
		if (key >= 0) {
			msg.Ct_l = c.getString(key);
		}

		key = c.getColumnIndex("ct_t");
		if (key >= 0) {
			msg.Ct_t = c.getString(key);
		}

		key = c.getColumnIndex("m_cls");
		if (key >= 0) {
			msg.M_cls = c.getString(key);
		}

		key = c.getColumnIndex("m_id");
		if (key >= 0) {
			msg.M_id = c.getString(key);
		}

		key = c.getColumnIndex("resp_txt");
		if (key >= 0) {
			msg.Resp_txt = c.getString(key);
		}

		key = c.getColumnIndex("tr_id");
		if (key >= 0) {
			msg.Tr_id = c.getString(key);
		}

		key = c.getColumnIndex("ct_cls");
		if (key >= 0 && !c.isNull(key)) {
			msg.Ct_cls = c.getInt(key);
		}

		key = c.getColumnIndex("d_rpt");
		if (key >= 0 && !c.isNull(key)) {
			msg.D_rpt = c.getInt(key);
		}

		key = c.getColumnIndex("m_type");
		if (key >= 0 && !c.isNull(key)) {
			msg.M_type = c.getInt(key);
		}

		key = c.getColumnIndex("v");
		if (key >= 0 && !c.isNull(key)) {
			msg.V = c.getInt(key);
		}

		key = c.getColumnIndex("pri");
		if (key >= 0 && !c.isNull(key)) {
			msg.Pri = c.getInt(key);
		}

		key = c.getColumnIndex("rr");
		if (key >= 0 && !c.isNull(key)) {
			msg.Rr = c.getInt(key);
		}

		key = c.getColumnIndex("read_status");
		if (key >= 0 && !c.isNull(key)) {
			msg.Read_status = c.getInt(key);
		}

		key = c.getColumnIndex("read");
		if (key >= 0 && !c.isNull(key)) {
			msg.Read = c.getInt(key);
		}

		key = c.getColumnIndex("rpt_a");
		if (key >= 0 && !c.isNull(key)) {
			msg.Rpt_a = c.getInt(key);
		}

		key = c.getColumnIndex("retr_st");
		if (key >= 0 && !c.isNull(key)) {
			msg.Retr_st = c.getInt(key);
		}

		key = c.getColumnIndex("st");
		if (key >= 0 && !c.isNull(key)) {
			msg.St = c.getInt(key);
		}

		// Date and Date2 are read with getLong, while the other numeric columns go through getInt
		// into Integer fields.
		key = c.getColumnIndex("date");
		if (key >= 0 && !c.isNull(key)) {
			msg.Date = c.getLong(key);
		}

		key = c.getColumnIndex("d_tm");
		if (key >= 0 && !c.isNull(key)) {
			msg.D_tm = c.getInt(key);
		}

		key = c.getColumnIndex("exp");
		if (key >= 0 && !c.isNull(key)) {
			msg.Exp = c.getInt(key);
		}

		key = c.getColumnIndex("m_size");
		if (key >= 0 && !c.isNull(key)) {
			msg.M_size = c.getInt(key);
		}

		key = c.getColumnIndex("sub_cs");
		if (key >= 0 && !c.isNull(key)) {
			msg.Sub_cs = c.getInt(key);
		}

		key = c.getColumnIndex("retr_txt_cs");
		if (key >= 0 && !c.isNull(key)) {
			msg.Retr_txt_cs = c.getInt(key);
		}

		key = c.getColumnIndex("phone_type");
		if (key >= 0 && !c.isNull(key)) {
			msg.Phone_type = c.getInt(key);
		}

		key = c.getColumnIndex("sim_slot");
		if (key >= 0 && !c.isNull(key)) {
			msg.Sim_slot = c.getInt(key);
		}

		key = c.getColumnIndex("date2");
		if (key >= 0 && !c.isNull(key)) {
			msg.Date2 = c.getLong(key);
		}
    	return msg;
    }
    
	/**
	 * Puts each non-null field of msg into value under its column name. The caller owns value,
	 * which may already hold entries, and a put replaces any entry with the same key.
	 */
	static void toContentValues(MMSMessage msg,ContentValues value)
    {
    	// _id is included when it is set, so these values carry the id of the row they were read
    	// from.
    	if (msg._ID != null) {
			value.put("_id", msg._ID);
		}

		if (msg.Msg_box != null) {
			value.put("msg_box", msg.Msg_box);
		}

		if (msg.Thread_id != null) {
			value.put("thread_id", msg.Thread_id);
		}

		if (msg.Retr_txt != null) {
			value.put("retr_txt", msg.Retr_txt);
		}

		if (msg.Sub != null) {
			value.put("sub", msg.Sub);
		}

		if (msg.Ct_l != null) {
			value.put("ct_l", msg.Ct_l);
		}

		if (msg.Ct_t != null) {
			value.put("ct_t", msg.Ct_t);
		}

		if (msg.M_cls != null) {
			value.put("m_cls", msg.M_cls);
		}

		if (msg.M_id != null) {
			value.put("m_id", msg.M_id);
		}

		if (msg.Resp_txt != null) {
			value.put("resp_txt", msg.Resp_txt);
		}

		if (msg.Tr_id != null) {
			value.put("tr_id", msg.Tr_id);
		}

		if (msg.Ct_cls != null) {
			value.put("ct_cls", msg.Ct_cls);
		}

		if (msg.D_rpt != null) {
			value.put("d_rpt", msg.D_rpt);
		}

		if (msg.M_type != null) {
			value.put("m_type", msg.M_type);
		}

		if (msg.V != null) {
			value.put("v", msg.V);
		}

		if (msg.Pri != null) {
			value.put("pri", msg.Pri);
		}

		if (msg.Rr != null) {
			value.put("rr", msg.Rr);
		}

		if (msg.Read_status != null) {
			value.put("read_status", msg.Read_status);
		}

		if (msg.Read != null) {
			value.put("read", msg.Read);
		}

		if (msg.Rpt_a != null) {
			value.put("rpt_a", msg.Rpt_a);
		}

		if (msg.Retr_st != null) {
			value.put("retr_st", msg.Retr_st);
		}

		if (msg.St != null) {
			value.put("st", msg.St);
		}

		if (msg.Date != null) {
			value.put("date", msg.Date);
		}

		if (msg.D_tm != null) {
			value.put("d_tm", msg.D_tm);
		}

		if (msg.Exp != null) {
			value.put("exp", msg.Exp);
		}

		if (msg.M_size != null) {
			value.put("m_size", msg.M_size);
		}

		if (msg.Sub_cs != null) {
			value.put("sub_cs", msg.Sub_cs);
		}

		if (msg.Retr_txt_cs != null) {
			value.put("retr_txt_cs", msg.Retr_txt_cs);
		}

		if (msg.Phone_type != null) {
			value.put("phone_type", msg.Phone_type);
		}

		if (msg.Sim_slot != null) {
			value.put("sim_slot", msg.Sim_slot);
		}

		if (msg.Date2 != null) {
			value.put("date2", msg.Date2);
		}
    }
    
	/**
	 * Reads the current row into a new MMSPart by the same rules as toPDU: absent columns are
	 * skipped and numeric NULLs stay null.
	 */
	static MMSPart toMMSPart(Cursor c)
    {
    	MMSPart pdu = new MMSPart();
    	int key = 0;
    	key = c.getColumnIndex("_id");
		if (key >= 0 && !c.isNull(key)) {
			pdu._ID = c.getLong(key);
		}

		key = c.getColumnIndex("mid");
		if (key >= 0 && !c.isNull(key)) {
			pdu.Mid = c.getLong(key);
		}

		key = c.getColumnIndex("chset");
		if (key >= 0 && !c.isNull(key)) {
			pdu.Chset = c.getInt(key);
		}

		key = c.getColumnIndex("cd");
		if (key >= 0) {
			pdu.Cd = c.getString(key);
		}

		key = c.getColumnIndex("cid");
		if (key >= 0) {
			pdu.Cid = c.getString(key);
		}

		key = c.getColumnIndex("cl");
		if (key >= 0) {
			pdu.Cl = c.getString(key);
		}

		key = c.getColumnIndex("ct");
		if (key >= 0) {
			pdu.Ct = c.getString(key);
		}

		key = c.getColumnIndex("fn");
		if (key >= 0) {
			pdu.Fn = c.getString(key);
		}

		key = c.getColumnIndex("name");
		if (key >= 0) {
			pdu.Name = c.getString(key);
		}

		key = c.getColumnIndex("text");
		if (key >= 0) {
			pdu.Text = c.getString(key);
		}

		// The mixed-case names ExtraUri, vCALs and vCALe are spelled the same way in the part
		// writer below, so a round trip keeps the same keys.
		key = c.getColumnIndex("ExtraUri");
		if (key >= 0) {
			pdu.Extrauri = c.getString(key);
		}

		key = c.getColumnIndex("vCALs");
		if (key >= 0 && !c.isNull(key)) {
			pdu.Vcals = c.getInt(key);
		}

		key = c.getColumnIndex("vCALe");
		if (key >= 0 && !c.isNull(key)) {
			pdu.Vcale = c.getInt(key);
		}

		key = c.getColumnIndex("seq");
		if (key >= 0 && !c.isNull(key)) {
			pdu.Seq = c.getLong(key);
		}

		key = c.getColumnIndex("ctt_s");
		if (key >= 0 && !c.isNull(key)) {
			pdu.Ctt_s = c.getInt(key);
		}

		key = c.getColumnIndex("ctt_t");
		if (key >= 0) {
			pdu.Ctt_t = c.getString(key);
		}

		// _data is copied as a string, and the part writer puts it back when it is non-null.
		key = c.getColumnIndex("_data");
		if (key >= 0) {
			pdu._Data = c.getString(key);
		}
		return pdu;
    }
    
	/**
	 * Writes a part's non-null fields. Unlike the message and address writers, it never puts _id,
	 * so the values hold Mid, Seq and the content columns only.
	 */
	static void toContentValues(MMSPart pdu,ContentValues value)
    {
    	if (pdu.Mid != null) {
			value.put("mid", pdu.Mid);
		}

		if (pdu.Seq != null) {
			value.put("seq", pdu.Seq);
		}

		if (pdu.Ctt_s != null) {
			value.put("ctt_s", pdu.Ctt_s);
		}

		if (pdu.Ctt_t != null) {
			value.put("ctt_t", pdu.Ctt_t);
		}

		if (pdu.Chset != null) {
			value.put("chset", pdu.Chset);
		}

		if (pdu.Cd != null) {
			value.put("cd", pdu.Cd);
		}

		if (pdu.Cid != null) {
			value.put("cid", pdu.Cid);
		}

		if (pdu.Cl != null) {
			value.put("cl", pdu.Cl);
		}

		if (pdu.Ct != null) {
			value.put("ct", pdu.Ct);
		}

		if (pdu.Fn != null) {
			value.put("fn", pdu.Fn);
		}

		if (pdu.Name != null) {
			value.put("name", pdu.Name);
		}

		if (pdu.Text != null) {
			value.put("text", pdu.Text);
		}

		if (pdu.Extrauri != null) {
			value.put("ExtraUri", pdu.Extrauri);
		}

		if (pdu.Vcals != null) {
			value.put("vCALs", pdu.Vcals);
		}

		if (pdu.Vcale != null) {
			value.put("vCALe", pdu.Vcale);
		}

		if (pdu._Data != null) {
			value.put("_data", pdu._Data);
		}
    }
    
	/**
	 * Writes an address's non-null fields, including _id and msg_id; toMMSAddr reads the same six
	 * columns.
	 */
	static void toContentValues(MMSAddr pdu,ContentValues value)
    {
    	if (pdu._ID != null) {
			value.put("_id", pdu._ID);
		}

		if (pdu.Msg_id != null) {
			value.put("msg_id", pdu.Msg_id);
		}

		if (pdu.Contact_id != null) {
			value.put("contact_id", pdu.Contact_id);
		}

		if (pdu.Type != null) {
			value.put("type", pdu.Type);
		}

		if (pdu.Charset != null) {
			value.put("charset", pdu.Charset);
		}

		if (pdu.Address != null) {
			value.put("address", pdu.Address);
		}
    }
    
	/**
	 * Reads the current row into a new MMSAddr. Address is its only string column and is read
	 * without an isNull test. Type receives the code that isSentAddr compares, so 151 marks a sent
	 * address.
	 */
	static MMSAddr toMMSAddr(Cursor c)
    {
    	MMSAddr pdu = new MMSAddr();
    	int key = 0;

    	key = c.getColumnIndex("_id");
		if (key >= 0 && !c.isNull(key)) {
			pdu._ID = c.getLong(key);
		}

		key = c.getColumnIndex("msg_id");
		if (key >= 0 && !c.isNull(key)) {
			pdu.Msg_id = c.getLong(key);
		}

		key = c.getColumnIndex("contact_id");
		if (key >= 0 && !c.isNull(key)) {
			pdu.Contact_id = c.getLong(key);
		}

		key = c.getColumnIndex("address");
		if (key >= 0) {
			pdu.Address = c.getString(key);
		}

		key = c.getColumnIndex("type");
		if (key >= 0 && !c.isNull(key)) {
			pdu.Type = c.getInt(key);
		}

		key = c.getColumnIndex("charset");
		if (key >= 0 && !c.isNull(key)) {
			pdu.Charset = c.getInt(key);
		}

		return pdu;
    }
	
	 /**
	  * Decodes the image stored for part id _id through the application's ContentResolver. It
	  * returns null when the stream cannot be opened or when BitmapFactory cannot decode the data.
	  */
	 public static Bitmap getMmsImage(int _id) {
	     // The int id becomes the last path segment, so an id of 42 ends the URI with part/42.
	     Uri partURI = Uri.parse("content://mms/part/" + _id);
	     InputStream is = null;
	     Bitmap bitmap = null;
	     try {
	        is = APShareApplication.getInstance().getApplicationContext().getContentResolver().openInputStream(partURI);
	        // Decoding runs synchronously on the calling thread and blocks until the stream has
	        // been read.
	        bitmap = BitmapFactory.decodeStream(is);
	     } catch (IOException e) {
         // An open failure, such as a part with no data, is only logged, and the method still
         // returns null.
         e.printStackTrace();
		     } finally {
		        // The stream is closed whether or not decoding worked. A failure to close is
		        // ignored because the result is already fixed.
		        if (is != null) {
		           try {
						is.close();
					} catch (IOException e) {
					}
		        }
	     }
	     return bitmap;
	}
}
