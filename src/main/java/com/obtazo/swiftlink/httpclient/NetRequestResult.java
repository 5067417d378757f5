package com.obtazo.swiftlink.httpclient;

/**
 * Net request general result, include net request ErrCode and server respond data
 */
public class NetRequestResult {
    /**
     * Ok does not guarantee mServerResponse is set; with tryCount of 0 or less no attempt is made.
     */
    public final NetRequestError mNetErrorCode;
    /// The ResponseResult instance may be null on net error, http error or an empty or unparsable response body
    public final ResponseResult mServerResponse;

    public NetRequestResult(NetRequestError networkErr, ResponseResult serverRes) {
        mNetErrorCode = networkErr;
        mServerResponse = serverRes;
    }
}
