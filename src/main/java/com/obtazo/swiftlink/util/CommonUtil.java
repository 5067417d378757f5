/*
 * Static helpers shared across the app: Base64 and JSON round-tripping of objects, MD5 and SHA-1
 * hex digests, UUID to 16-byte conversion, typed lookups in loosely typed maps, stream reading,
 * menu item toggles, drawable-to-bitmap rendering and dp-to-pixel conversion. The methods keep no
 * state. encodeObj and decodeObj are inverses through JsonConvert, and getUUIDBytes and
 * getUUIDString are inverses over a big-endian 16-byte layout. Both SHA-1 overloads use
 * bytesToHexString for their output, and most encoders swallow failures and return null rather
 * than throw.
 */
package com.obtazo.swiftlink.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;

import com.obtazo.swiftlink.APShareApplication;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

public class CommonUtil {
	/**
	 * Whole seconds since the Unix epoch, with the millisecond remainder dropped: a clock reading
	 * of 12999 ms gives 12.
	 */
	public static long NowToUnixTime(){
		return System.currentTimeMillis()/1000;
	}
	
	public static String encodeObj(Object obj){
		String result = null;
		try{
			// Serialises to JSON and encodes the UTF-8 bytes as single-line Base64; any failure
			// along the way leaves result null.
			result = Base64.encodeToString(JsonConvert.toJson(obj).getBytes("utf-8"), Base64.NO_WRAP);
			result = result.replace("\n", "");
		}catch (Exception e) {
		}
		return result;
	}

	public static <T> T decodeObj(String obj, Class<T> cls){
		T result = null;
		try{
			// DEFAULT decoding accepts input with or without line breaks, so it reads encodeObj
			// output; malformed Base64 or JSON yields null instead of an exception.
			String json = new String(Base64.decode(obj, Base64.DEFAULT), "utf-8");
			result = JsonConvert.fromJson(json, cls);
		}catch (Exception e) {
		}
		return result;
	}
	
	public static String encodeBase64(String src){
		// Null and "" both give null, so a caller cannot tell an empty input from a failed
		// encoding.
		if (TextUtils.isEmpty(src)){
			return null;
		}
		String result = null;
		try{
			result = Base64.encodeToString(src.getBytes("utf-8"), Base64.NO_WRAP);
		}catch (Exception e) {
		}
		return result;
	}
	
	public static String decodeBase64(String src){
		if (TextUtils.isEmpty(src)){
			return null;
		}
		// Only the charset exception is caught here; Base64.decode signals bad input with
		// IllegalArgumentException, which passes through to the caller.
		try {
			return new String(Base64.decode(src, Base64.DEFAULT), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/** 
	* Computes the MD5 hash of a string as lowercase hex.
	* Each char is truncated to a single byte before hashing.
	*/
	public static String string2MD5(String str) {
		// If the digest cannot be obtained the method returns "" rather than null.
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			System.out.println(e.toString());
			e.printStackTrace();
			return "";
		}
		char[] inputByteArray = null;
		inputByteArray = str.toCharArray();
		byte[] byteArray = new byte[inputByteArray.length];
		// Each char keeps only its low 8 bits: 'A' (0x41) stays 0x41, but U+4E2D becomes 0x2D, so
		// non-Latin-1 text hashes differently from its UTF-8 bytes.
		for (int i = 0; i < inputByteArray.length; i++)
			byteArray[i] = (byte)inputByteArray[i];
		byte[] md5Bytes = null;
		md5Bytes = md.digest(byteArray);
		StringBuffer hexValue = new StringBuffer();
		for (int i = 0; i < md5Bytes.length; i++) {
			// Masking undoes sign extension, so byte -1 becomes 255 and prints "ff"; values below
			// 16 get a leading zero, keeping each byte at two digits and the result at 32
			// characters.
			int val = ((int)md5Bytes[i]) & 0xff;
			if (val < 16)
				hexValue.append("0");
			hexValue.append(Integer.toHexString(val));
		}
		
		String result = hexValue.toString();
		return result;
	}
	
	public static void setMenuItemEnabled(Menu menu, int id, boolean enable){
		// findItem returns null when the id is not in this menu, and the call then does nothing.
		MenuItem item = menu.findItem(id);
		if (item != null){
			item.setEnabled(enable);
		}
	}
	
	public static void setMenuItemVisible(Menu menu, int id, boolean visible){
		MenuItem item = menu.findItem(id);
		if (item != null){
			item.setVisible(visible);
		}
	}
	
	public static String getStringFromObjectMap(Map<String, Object> map, String key, String defaultValue){
		// A null map yields "" rather than defaultValue; a missing key or a non-String value
		// yields defaultValue.
		if(map == null){
			return "";
		}
		Object obj = map.get(key);
		if(obj instanceof String){
			return obj.toString();
		}
		return defaultValue;
	}
	
	public static int getIntFromObjectMap(Map<String, Object> map, String key, int defaultValue){
		// The map must be non-null, and only a boxed Integer matches, so a Long 5L or a Double 5.0
		// falls back to defaultValue.
		Object obj = map.get(key);
		if(obj instanceof Integer){
			return (int) obj;
		}
		return defaultValue;
	}
	
	public static boolean getBoolFromObjectMap(Map<String, Object> map, String key, boolean defaultValue){
		Object obj = map.get(key);
		if(obj instanceof Boolean){
			return (boolean) obj;
		}
		return defaultValue;
	}
	
	public static byte[] getUUID(){
		return getUUIDBytes(UUID.randomUUID());
	}
	
	public static byte[] getUUIDBytes(UUID u)
	{
		// The most significant 64 bits fill bytes 0–7 and the least significant fill bytes 8–15,
		// both big-endian, which is ByteBuffer's default order.
		ByteBuffer bb = ByteBuffer.allocate(16);
	    bb.putLong(u.getMostSignificantBits());
	    bb.putLong(u.getLeastSignificantBits());
	    return bb.array();
	}
	
	public static byte[] getUUIDBytes(String uuid){
		// UUID.fromString throws IllegalArgumentException on a malformed string.
		return getUUIDBytes(UUID.fromString(uuid));
	}
	
	public static String getUUIDString(byte[] uuidBytes){
		// Any length other than exactly 16 gives null; the two getLong calls read the halves in
		// the same order that getUUIDBytes wrote them.
		if(uuidBytes == null || uuidBytes.length != 16){
			return null;
		}
		ByteBuffer bb = ByteBuffer.wrap(uuidBytes);
		UUID u = new UUID(bb.getLong(), bb.getLong());
		return u.toString();
	}
	
	public static String bytesToHexString(byte[] src){   
	    // Null or empty arrays give null, not "".
	    if (src == null || src.length <= 0) {   
	        return null;
	    }   
	    StringBuilder stringBuilder = new StringBuilder("");  
	    for (byte b : src) {
	    	// Byte 0x0A gives "a", so a "0" is prepended to make "0a".
	    	int v = b & 0xFF;
			String hv = Integer.toHexString(v);
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
	    return stringBuilder.toString();   
	}
	
	/**
	 * Reads up to length bytes; returns a shorter array on end of stream,
	 * or null if nothing was read or a read returned 0.
	 */
	public static byte[] readBytes(InputStream is, int length) throws IOException{
		byte[] bytes = new byte[length];
		int remainLength = length;
		while (remainLength > 0){
			// The offset length - remainLength appends each read after the bytes already received.
			int read = is.read(bytes, length - remainLength, remainLength);
			if (read > 0){
				remainLength -= read;
				continue;
			}
			if (read == -1){
				break;
			}
			return null;
		}
		if (remainLength == 0){
			return bytes;
		}else if (remainLength == length){
			return null;
		}else{
			return Arrays.copyOf(bytes, length - remainLength);
		}
	}
	
	public static String calculateSHA1(InputStream is){
		String result = null;
		try{
			MessageDigest digest = MessageDigest.getInstance("SHA-1");
			// The stream is read in 512,000-byte chunks, so memory use stays fixed whatever the
			// stream's length.
			byte[] buffer = new byte[512000];
			int readLength = 0;
			// The loop ends only at end of stream (-1); a read of 0 bytes is skipped and reading
			// continues.
			while (readLength != -1){
				readLength = is.read(buffer);
				if (readLength > 0){
					digest.update(buffer, 0, readLength);
				}
			}
			byte[] digestBytes = digest.digest();
			result = bytesToHexString(digestBytes);
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	public static String calculateSHA1(byte[] buffer){
		String result = null;
		try{
			MessageDigest digest = MessageDigest.getInstance("SHA-1");
			// A null buffer throws inside update; that exception is caught, and null is returned
			// after the stack trace.
			digest.update(buffer);
			byte[] digestBytes = digest.digest();
			result = bytesToHexString(digestBytes);
		}catch (Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	public static Bitmap getBitmapFromOtherApp(String packageName, int resId){
	    try {
	        // CONTEXT_IGNORE_SECURITY gives access to the other package's resources; resId must be
	        // an id from that package, and an uninstalled package gives null.
	        Context targetContext = APShareApplication.getInstance().createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
	        Drawable drawable = targetContext.getDrawable(resId);
	        return getBitmapFromDrawable(drawable);
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	    }
	    return null;
	}
	
	public static Bitmap getBitmapFromDrawable(Drawable drawable) {
	    if (drawable != null) {
	        // Non-opaque drawables get ARGB_8888 to keep alpha, and opaque ones use 16-bit
	        // RGB_565; the bitmap takes the intrinsic size, so the drawable must report a positive
	        // width and height.
	        final Bitmap bmp = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
	                drawable.getOpacity() != PixelFormat.OPAQUE?
	                        Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
	        final Canvas canvas = new Canvas(bmp);
	        // Bounds are set before draw because a drawable paints only within its current bounds.
	        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
	        drawable.draw(canvas);
	        return bmp;
	    } else {
	        return null;
	    }
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel: at density 1.5, 15 dp gives
		// 22.5 + 0.5 = 23 px.
		return (int) (dpValue * scale + 0.5f);
	}
}
