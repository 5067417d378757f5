package com.obtazo.swiftlink.phone.processor;

import android.Manifest;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obtazo.swiftlink.APShareApplication;
import com.obtazo.swiftlink.httpclient.FileTransferUtil;
import com.obtazo.swiftlink.httpclient.FileTransferUtil.FileTransferError;
import com.obtazo.swiftlink.httpclient.FileTransferUtil.FileTransferResult;
import com.obtazo.swiftlink.phone.entity.NumberType;
import com.obtazo.swiftlink.phone.entity.PhoneProto;
import com.obtazo.swiftlink.phone.entity.PhoneProto.GetContactsEntity;
import com.obtazo.swiftlink.phone.entity.PhoneProto.GetContactsResponseEntity;
import com.obtazo.swiftlink.phone.entity.PhoneProto.PhoneNumberEntity;
import com.obtazo.swiftlink.socket.PackageProto;
import com.obtazo.swiftlink.socket.PackageProto.FeedbackError;
import com.obtazo.swiftlink.socket.SocketType;
import com.obtazo.swiftlink.socket.impl.ReceivedProcessor;
import com.obtazo.swiftlink.socket.impl.RequestProcessor;
import com.obtazo.swiftlink.socket.processor.FeedbackRequestProcessor;
import com.obtazo.swiftlink.util.AppUtil;
import com.obtazo.swiftlink.util.CommonUtil;
import com.obtazo.swiftlink.util.MediaUtil;
import com.obtazo.swiftlink.util.PermissionUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class ContactsReceivedProcessor implements ReceivedProcessor {

    /**
     * Holds the uploaded file's reference from the last successful request and is sent as the
     * reply payload whenever handleContacts returns Ok.
     */
    private byte[] mResult = null;

    @Override
    public RequestProcessor onReceived(PackageProto.ToClientPackageEntity request, SocketType type) {
        FeedbackError error = FeedbackError.Ok;
        try {
            switch (request.getType()) {
                case GetContacts:
                    long timestamp = GetContactsEntity.parseFrom(request.getContent()).getTimestamp();
                    error = handleContacts(timestamp);
                    break;
                default:
                    error = FeedbackError.InvalidParam;
                    break;
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            error = FeedbackError.ParseProtoFailed;
        }

        if (error == FeedbackError.Ok) {
            return new FeedbackRequestProcessor(false, request.getId(), mResult);
        } else {
            return new FeedbackRequestProcessor(false, request.getId(), error);
        }
    }

    private FeedbackError handleContacts(long timestamp) {
        // Starts as Unknown so an exception or a failed upload reports Unknown; only a successful
        // upload or an empty contact list yields Ok.
        FeedbackError error = FeedbackError.Unknown;
        if (!PermissionUtil.hasPermission(Manifest.permission.READ_CONTACTS)) {
            AppUtil.sendNoPermissionNotification(APShareApplication.getInstance(), Manifest.permission.READ_CONTACTS);
            return FeedbackError.NoPermission;
        }
        ContentResolver cr = APShareApplication.getInstance().getContentResolver();
        Cursor cur = null;
        FileOutputStream fos = null;
        try {
            // The projection order fixes the column indexes used below: 0 id, 1 name, 2 photo, 3
            // number, 4 type, 5 label. There is one row per phone number, sorted by sort_key.
            cur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.PHOTO_URI, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.LABEL},
                    null, null, "sort_key");

            // With no rows this returns Ok without uploading, so the reply carries whatever
            // mResult held before, null on a first request.
            if (cur == null || cur.getCount() <= 0) {
                return FeedbackError.Ok;
            }

            GetContactsResponseEntity.Builder response = GetContactsResponseEntity.newBuilder();

            Map<String, PhoneNumberEntity.Builder> mapNumberEntity = new HashMap<>();

            PhoneProto.ContactsEntity.Builder contactsEntity = null;

            // No contact has id -1, so the first row always starts a new contact.
            long id = -1;

            while (cur.moveToNext()) {
                long current_id = cur.getLong(0);
                // Rows are grouped into one contact only while they arrive consecutively; a new id
                // first flushes the previous contact with its numbers.
                if (current_id != id) {
                    if (contactsEntity != null) {
                        for (PhoneNumberEntity.Builder ne : mapNumberEntity.values()) {
                            contactsEntity.addNumber(ne);
                        }
                        response.addContacts(contactsEntity);
                    }

                    id = current_id;
                    contactsEntity = PhoneProto.ContactsEntity.newBuilder();
                    mapNumberEntity.clear();

                    String name = cur.getString(1);
                    if (!TextUtils.isEmpty(name)) {
                        contactsEntity.setName(name);
                    }

                    String iconUri = cur.getString(2);
                    if (!TextUtils.isEmpty(iconUri)) {
                        // A failing avatar only leaves the avatar unset; the contact is still
                        // sent.
                        try {
                            InputStream is = cr.openInputStream(Uri.parse(iconUri));
                            Bitmap bm = BitmapFactory.decodeStream(is);
                            byte[] byteIcon = MediaUtil.compressBitmap(bm);
                            if (byteIcon != null) {
                                String hash = CommonUtil.calculateSHA1(byteIcon);
                                // The SHA-1 of the compressed icon names the upload, and it is set
                                // as the avatar before the async upload completes.
                                FileTransferUtil.uploadPermanentIconAsync(byteIcon, hash);
                                contactsEntity.setAvatar(hash);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                int intType = cur.getInt(4);
                String type = null;
                NumberType numberType = NumberType.fromValue(intType);
                if (numberType == NumberType.Custom) {
                    type = cur.getString(5);
                } else {
                    type = numberType.getString();
                }
                // Numbers are grouped by label, e.g. two Mobile numbers become one entry typed
                // Mobile holding both. A Custom number without a label groups under the null key
                // and gets no type.
                PhoneNumberEntity.Builder numberEntity = mapNumberEntity.get(type);
                if (numberEntity == null) {
                    numberEntity = PhoneNumberEntity.newBuilder();
                    if (type != null) {
                        numberEntity.setType(type);
                    }
                    mapNumberEntity.put(type, numberEntity);
                }
                numberEntity.addNumber(cur.getString(3));
            }

            // Flush the last contact, since no later id change triggers it inside the loop.
            if (contactsEntity != null) {
                for (PhoneNumberEntity.Builder ne : mapNumberEntity.values()) {
                    contactsEntity.addNumber(ne);
                }
                response.addContacts(contactsEntity);
            }

            // The serialized response goes to a temp file, and only the string the upload returns
            // is sent back over the socket.
            File file = File.createTempFile("Contacts", null);
            fos = new FileOutputStream(file);
            fos.write(response.build().toByteArray());
            fos.flush();
            FileTransferResult result = FileTransferUtil.uploadTemporaryFile(file);
            if (result.mErrorCode == FileTransferError.Ok && !TextUtils.isEmpty(result.mResult)) {
                mResult = result.mResult.getBytes();
                error = FeedbackError.Ok;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return error;
    }
}
