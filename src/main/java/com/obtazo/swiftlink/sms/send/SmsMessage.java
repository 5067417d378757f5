package com.obtazo.swiftlink.sms.send;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.obtazo.swiftlink.phone.entity.PhoneProto;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * An MMS to send, as SmsHelper takes it: recipients, subject, text, pictures given as bitmaps
 * (SmsHelper re-encodes them as JPEG) and parts given as raw bytes with their own content type.
 */
public class SmsMessage {
    private String[] mAddresses;
    private String mSubject;
    private String mText;
    private List<Part> mParts;

    /**
     * One attachment sent as is.
     */
    public static class Part {
        private final String mName;
        private final String mContentType;
        private final byte[] mMedia;

        private Part(String name, String contentType, byte[] media) {
            mName = name;
            mContentType = contentType;
            mMedia = media;
        }

        /**
         * null when the PC gave no name; SmsHelper then names the part after its type.
         */
        public String getName() {
            return mName;
        }

        public String getContentType() {
            return mContentType;
        }

        public byte[] getMedia() {
            return mMedia;
        }
    }

    /**
     * Builds the message from the PC's request. Every part of the request is kept as a Part with
     * its own bytes and content type (no pictures are re-encoded). Returns null when the request
     * is invalid: no recipient, nothing to send (no text and no part), or a part without content
     * type or data.
     */
    public static SmsMessage fromMmsMessage(PhoneProto.SendMMSEntity entity) {
        if (entity == null || entity.getAddressesCount() == 0) {
            return null;
        }
        List<Part> parts = new ArrayList<>();
        for (PhoneProto.SendMMSPartEntity partEntity : entity.getPartsList()) {
            if (TextUtils.isEmpty(partEntity.getContentType()) || partEntity.getData().isEmpty()) {
                return null;
            }
            String name = TextUtils.isEmpty(partEntity.getName()) ? null : partEntity.getName();
            parts.add(new Part(name, partEntity.getContentType(), partEntity.getData().toByteArray()));
        }
        if (TextUtils.isEmpty(entity.getText()) && parts.isEmpty()) {
            return null;
        }
        SmsMessage message = new SmsMessage();
        message.mAddresses = entity.getAddressesList().toArray(new String[0]);
        message.mSubject = entity.getSubject();
        message.mText = entity.getText();
        message.mParts = parts;
        return message;
    }

    /**
     * JPEG bytes of a picture.
     */
    public static byte[] bitmapToByteArray(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }

    public String getText() {
        return mText;
    }

    public String[] getAddresses() {
        return mAddresses;
    }

    /**
     * Always empty: pictures from the PC travel as parts, so none is re-encoded. Never null.
     */
    public Bitmap[] getImages() {
        return new Bitmap[0];
    }

    /**
     * Always null, as there are no bitmap pictures to name.
     */
    public String[] getImageNames() {
        return null;
    }

    public List<Part> getParts() {
        return mParts;
    }

    public String getSubject() {
        return mSubject;
    }
}
