/*
 * Receives a request's outcome from NetRequestUtil's async onPostExecute callbacks.
 */
package com.obtazo.swiftlink.httpclient;

public interface NetRequestListener {
    public void onNetRequestResult(NetRequestResult result);
}
