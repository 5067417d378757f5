package com.obtazo.swiftlink;

/**
 * Checked error carrying a numeric code: 200 no network, 201 service unreachable or unusable
 * reply, otherwise the code the server answered (e.g. 105 invalid token, 109 no such account,
 * 7 one request per minute).
 */
public class APShareException extends Exception {
    private final int mErrorCode;

    public APShareException(int errorCode) {
        super("error code " + errorCode);
        mErrorCode = errorCode;
    }

    public APShareException(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
