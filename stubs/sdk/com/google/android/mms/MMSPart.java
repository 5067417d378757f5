// Stand-in for com.google.android.mms.MMSPart, an MMS helper that android-all does not hold and no
// package registry serves: one part of an MMS to send (name, MIME type and data), as
// sms/send/SmsHelper fills it in.
package com.google.android.mms;

public class MMSPart {
    public String Name;
    public String MimeType;
    public byte[] Data;
}
