package com.obtazo.swiftlink.httpclient;

/**
 * Net request error code
 */
public enum NetRequestError {
    /**
     * Ok only means a 200 reply was received, or that no attempt was made.
     */
    Ok,
    Unknown,
    ServerNetworkFailed,
    ClientNetworkFailed,
    InvalidParam

}
