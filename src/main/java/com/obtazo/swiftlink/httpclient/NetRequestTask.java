/*
 * Async task with no inputs yielding NetRequestResult, started through executeTask.
 */
package com.obtazo.swiftlink.httpclient;

abstract class NetRequestTask extends AdaptiveAsyncTask<Void, Void, NetRequestResult> {
}
