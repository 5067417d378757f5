/*
 * Turns an SmsMessage into an MMS send. Images, extra media parts and text become an ordered
 * MMSPart list. buildPdu wraps these with recipients, subject, date and a leading SMIL part into a
 * SendReq, whose encoded bytes are written to a randomly named cache file. The platform SmsManager
 * receives the file as a content URI under the package's MmsPduProvider authority, together with a
 * pending broadcast to MmsSentReceiver that carries the file path.
 */
package com.obtazo.swiftlink.sms.send;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.dom.smil.parser.SmilXmlSerializer;
import com.google.android.mms.InvalidHeaderValueException;
import com.google.android.mms.MMSPart;
import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.PduBody;
import com.google.android.mms.pdu.PduComposer;
import com.google.android.mms.pdu.PduPart;
import com.google.android.mms.pdu.SendReq;
import com.google.android.mms.smil.SmilHelper;
import com.obtazo.swiftlink.APShareApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SmsHelper  {
    /**
     * The expiry is in seconds: 7*24*60*60 = 604800, which is one week.
     */
    public static final long DEFAULT_EXPIRY_TIME = 7 * 24 * 60 * 60;
    public static final int DEFAULT_PRIORITY = 129;
    private Context mContext;
    /**
     * A single Intent is reused for every send from this helper, and each send overwrites its file
     * path extra before the pending intent is built.
     */
    private Intent mExplicitSentMmsReceiver = null;


    public SmsHelper() {
    	mContext = APShareApplication.getInstance().getApplicationContext();
    	mExplicitSentMmsReceiver =  new Intent(MmsSentReceiver.MMS_SENT);
    }

    /**
     * A null message is ignored; otherwise its fields are passed on unchanged.
     */
    public void sendMmsMessage(SmsMessage smsMsg){
    	if(smsMsg==null){
    		return;
    	}
        sendMmsMessage(smsMsg.getText(),smsMsg.getAddresses(),smsMsg.getImages(),smsMsg.getImageNames(),smsMsg.getParts(), smsMsg.getSubject());
    }
    
    /**
     * Parts are ordered as images first, then extra parts, then text. images must be non-null, and
     * imageNames, when given, must be at least as long as images.
     */
    private void sendMmsMessage(String text, String[] addresses,Bitmap[] images,String[] imageNames,
    		List<SmsMessage.Part> parts, String subject) {
        ArrayList<MMSPart> mmsParts = new ArrayList<MMSPart>();
        for (int i=0;i<images.length;i++){
        	byte[] bytesImage = SmsMessage.bitmapToByteArray(images[i]);
            MMSPart part = new MMSPart();
            part.MimeType = "image/jpeg";
            // When no names are given, each image is named from the current time and its index,
            // for example "image_<millis>_0".
            part.Name = (imageNames!=null)?imageNames[i]:("image_" + System.currentTimeMillis() + "_" + i);
            part.Data = bytesImage;
            mmsParts.add(part);
        }
        
        if(parts!=null){
        	for (SmsMessage.Part p:parts){
        		MMSPart part = new MMSPart();
        		if (p.getName() == null) {
        			// Falls back to the top-level type and the part's place, e.g. "image/png" as
        			// the second part gives "image_1", so nameless parts keep distinct ids.
        			part.Name = p.getContentType().split("/")[0] + "_" + mmsParts.size();
        		} else {
        			part.Name = p.getName();
        		}
        		part.MimeType = p.getContentType();
        		part.Data = p.getMedia();
        		mmsParts.add(part);
        	}
        }
       
        
        
        // Null or empty text adds no part. Otherwise the text is encoded with the platform default
        // charset.
        if (!TextUtils.isEmpty(text)){
            MMSPart part = new MMSPart();
            part.Name = "text";
            part.MimeType = "text/plain";
            part.Data = text.getBytes();
            mmsParts.add(part);
        }
        
        sendMmsMessage(mContext, subject,mmsParts, addresses);
    }
    
    /**
     * Send an MMS message using the platform implementation: build the pdu, write it
     * to a cache file and hand it to the SmsManager.
     */
    private void sendMmsMessage(Context context, String subject, List<MMSPart> parts, String[] addresses) {
        try {
            // Build a pdu and put it in the designated location on disk.
            String fileName = "send." + String.valueOf(Math.abs(new Random().nextLong())) + ".dat";
            File mSendFile = new File(context.getCacheDir(), fileName);
            SendReq sendReq = buildPdu(context, addresses, subject, parts);
            Intent explicitSentMmsReceiver = mExplicitSentMmsReceiver;
            // The path lands in the shared intent. With FLAG_CANCEL_CURRENT, any pending intent
            // with the same request code is replaced, so it carries this newest path.
            explicitSentMmsReceiver.putExtra(MmsSentReceiver.EXTRA_FILE_PATH, mSendFile.getPath());
            // The request code is taken from the file name, so each send gets its own pending
            // intent and earlier ones stay valid.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, fileName.hashCode(),
                    explicitSentMmsReceiver, PendingIntent.FLAG_CANCEL_CURRENT);
            // The platform reads the PDU through this content URI rather than a file path. Its
            // authority is the package name plus ".MmsPduProvider", and its path is the bare file
            // name.
            Uri createdFileUri = new Uri.Builder()
                    .authority(context.getPackageName() + ".MmsPduProvider")
                    .path(fileName)
                    .scheme(ContentResolver.SCHEME_CONTENT)
                    .build();
            FileOutputStream stream = null;
            Uri uri = null; // Uri is the saved pdu file.
            try {
                stream = new FileOutputStream(mSendFile);
                stream.write(new PduComposer(context, sendReq).make());
                // uri is set only after the write succeeds, so a failed write leaves it null and
                // takes the else branch below.
                uri = createdFileUri;
            } catch (IOException e) {
                Log.e(ContentValues.TAG, "Error writing send file", e);
            }finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        // Ignore
                    }
                }
            }

            if (uri != null) {
            	SmsManager system = SmsManagerFactory.createSmsManager();
            	// No location URL or config overrides are passed; the pending intent reports the
            	// result.
            	system.sendMultimediaMessage(context, uri, null, null, pendingIntent);
            } else {
                Log.e(ContentValues.TAG, "Error writing sending Mms");
                try {
                	// Firing the pending intent with result code 5 still reaches MmsSentReceiver,
                	// so the cache file is cleaned up even when sending never starts.
                	pendingIntent.send(5);
                } catch (PendingIntent.CanceledException ex) {
                    Log.e(ContentValues.TAG, "Mms pending intent cancelled?", ex);
                }
            }
        } catch (Exception e) {
            // Every failure ends here and is only logged; the caller gets no result.
            Log.e(ContentValues.TAG, "error using system sending method", e);
        }
    }

    /**
     * recipients must be non-null. The date is set in seconds. The SMIL part is built after the
     * media parts so that createSmilDocument sees them, and it is then inserted at index 0.
     */
    private SendReq buildPdu(Context context, String[] recipients, String subject,
    		List<MMSPart> parts) {
        final SendReq request = new SendReq();
        // Add recipients
        for (final String recipient : recipients) {
            request.addTo(new EncodedStringValue(recipient));
        }
        // Subject
        if (!TextUtils.isEmpty(subject)) {
            request.setSubject(new EncodedStringValue(subject));
        }
        // Date
        request.setDate(System.currentTimeMillis() / 1000);

        // Body
        PduBody body = new PduBody();
        int size = 0;
        // The message size sums the data lengths of the media parts only, without the SMIL part.
        // For example, parts of 1000 and 12 bytes give 1012.
        for (int i = 0; i < parts.size(); i++) {
            MMSPart part = parts.get(i);
            size += addTextPart(body, part, i);
        }

        // Create the SMIL part and put it first in the body
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        SmilXmlSerializer.serialize(SmilHelper.createSmilDocument(body), baos);
        PduPart smilPart = new PduPart();
        smilPart.setContentId("smil".getBytes());
        smilPart.setContentLocation("smil.xml".getBytes());
        smilPart.setContentType("application/smil".getBytes());
        smilPart.setData(baos.toByteArray());
        body.addPart(0, smilPart);

        request.setBody(body);
        request.setMessageSize(size);

        request.setMessageClass("personal".getBytes());
        request.setExpiry(DEFAULT_EXPIRY_TIME);
        try {
            request.setPriority(DEFAULT_PRIORITY);
            request.setDeliveryReport(129);
            request.setReadReport(129);
        } catch (InvalidHeaderValueException e) {}
        return request;
    }

    /**
     * Handles parts of any type, not just text. Content-Location is the full name and Content-Id
     * is the name without its last extension, for example "photo.v2.jpg" gives "photo.v2" and
     * "text" stays "text". It returns the part's data length.
     */
    private int addTextPart(PduBody pb, MMSPart item, int id) {
        final String filename = item.Name;
        final PduPart part = new PduPart();
        // Set Char Set (UTF-8)
        if (item.MimeType.startsWith("text")) {
            part.setCharset(106);
        }
        // Set type
        part.setContentType(item.MimeType.getBytes());
        // Set Filename
        part.setContentLocation(filename.getBytes());
        String name;
        int index = filename.lastIndexOf(".");
        if (index != -1) {
            name = filename.substring(0, index);
        } else {
            name = filename;
        }
        // Set Content-Id
        part.setContentId(name.getBytes());
        // Set Data
        part.setData(item.Data);
        // Add part to pdu body
        pb.addPart(part);

        return part.getData().length;
    }
}
