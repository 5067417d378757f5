/*
 * Mutable holder describing a file for upload, whose Type takes one of the TYPE_ values.
 */
package com.obtazo.swiftlink.httpclient;

/**
 * Information about an uploaded file
 */
public class UploadFileInfo {
    /**
     * File classify for server storage
     */
    public int Type;
    public String Name;
    public long Size;
    public long LastModify;
    public long LastAccess;
    public String Hash;
    public String MimeType;

    /**
     * Type codes run from 1 to 6, and nothing in this class checks that Type holds one of them.
     */
    public static final int TYPE_CHAT = 1;
    public static final int TYPE_AVATAR = 2;
    public static final int TYPE_FEEDBACK = 3;
    public static final int TYPE_FAQ = 4;
    public static final int TYPE_PERMANENT = 5;
    public static final int TYPE_TEMPORARY = 6;
}
