/*
 * Maps each body type to the MIME string that NetRequestUtil writes into the Content-type request
 * header.
 */
package com.obtazo.swiftlink.httpclient;

public enum ContentType {
    Text_Plain("text/plain"),
    App_Json("application/json"),
    App_Stream("application/octet-stream"),
    App_Urlencoded("application/x-www-form-urlencoded")
    ;

    private String mContentType;

    ContentType(String type) {
        mContentType = type;
    }

    public String getContentType() {
        return mContentType;
    }
}
