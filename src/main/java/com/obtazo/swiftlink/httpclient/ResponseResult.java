/*
 * Holds a server reply. NetRequestUtil fills code, msg and result from JSON fields, with -1 when
 * code is absent, or puts code 0 and the raw body in result.
 */
package com.obtazo.swiftlink.httpclient;

/**
 * Server response: status code, message and JSON result
 */
public class ResponseResult {
    public final int mCode;
    public final String mMsg;
    public final String mJsonResult;

    public ResponseResult(int code) {
        this(code, null);
    }

    public ResponseResult(int code, String msg) {
        this(code, msg, null);
    }

    public ResponseResult(int code, String msg, String jsonResult) {
        mCode = code;
        mMsg = msg;
        mJsonResult = jsonResult;
    }
}
