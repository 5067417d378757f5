/*
 * Queues outgoing request processors and tracks them until they are answered or time out. Pending
 * responses, pending requests and sent requests awaiting an answer sit in three maps keyed by
 * enqueue time, next to a single prior remote request slot. getRequest picks the next item to send
 * and remembers it, and onSendSuccessful must follow to move that item on; answers are matched
 * back through getAndRemoveSentRequestById. A runnable posted on a Handler fails entries older
 * than ten seconds and reschedules itself for the next oldest, while clear fails everything
 * pending.
 */
package com.obtazo.swiftlink.socket;

import android.os.Handler;

import com.obtazo.swiftlink.socket.impl.RequestProcessor;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;

class RequestRepository {
    private final int TIME_OUT = 10000;
    private final Logger mLogger = Logger.getLogger(RequestRepository.class);
    /**
     * Failure callbacks from the timeout check run on this pool, outside the repository lock.
     */
    private final Executor mTimeoutExecutor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
    /**
     * Time ordering makes firstEntry the oldest entry. No two entries share a key (freeKey), as
     * the time-out check merges the maps by key.
     */
    private final TreeMap<Long, RequestProcessor> mRequestMap = new TreeMap<>();
    /**
     * Requests already written and awaiting an answer; they keep the key they were enqueued with.
     */
    private final TreeMap<Long, RequestProcessor> mSentRequestMap = new TreeMap<>();
    private final TreeMap<Long, RequestProcessor> mResponseMap = new TreeMap<>();
    /**
     * Built with no looper argument, so the timeout runnable runs on the looper of the thread that
     * created this repository.
     */
    private final Handler mHandler = new Handler();
    /**
     * True while a timeout check is posted, so at most one is pending at a time.
     */
    private boolean mPosted = false;
    /**
     * The entry last handed out by getRequest or getPriorRemoteRequest; onSendSuccessful uses it
     * to tell which item was sent.
     */
    private Map.Entry<Long, RequestProcessor> mSendingRequest;
    private AbstractMap.SimpleEntry<Long, RequestProcessor> mPriorRemoteRequest = null;
    private boolean mHasPriorRemoteRequest = false;
    private Runnable mTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (RequestRepository.this) {
                mLogger.debug("start check time out");
                long nextDelay = 0;
                long now = System.currentTimeMillis();
                ArrayList<Long> timeOutRequest = new ArrayList<>();
                TreeMap<Long, RequestProcessor> copy = new TreeMap<>();
                copy.putAll(mSentRequestMap);
                copy.putAll(mRequestMap);
                copy.putAll(mResponseMap);
                if (!copy.isEmpty()) {
                    // Ascending keys let the loop stop at the first entry still inside the
                    // timeout, since later ones are younger. E.g. now 25000 with keys 10000 and
                    // 18000: the first is 15000 ms old and times out, the second is 7000 ms old,
                    // so the next check runs in 3000 ms.
                    for (Long key : copy.keySet()) {
                        long subDuration = now - key;
                        if (subDuration >= TIME_OUT) {
                            timeOutRequest.add(key);
                            mLogger.warn("time out key:" + key + " request:" + copy.get(key));
                        } else {
                            nextDelay = TIME_OUT - subDuration;
                            mLogger.debug("next check delay:" + nextDelay);
                            break;
                        }
                    }
                }

                if (!timeOutRequest.isEmpty()) {
                    for (long key : timeOutRequest) {
                        SocketError error;
                        RequestProcessor processor;
                        // Entries still waiting to be written fail as ClientNetworkDown; only
                        // entries already sent fail as ServerNetworkDown.
                        if (mResponseMap.containsKey(key)) {
                            error = SocketError.ClientNetworkDown;
                            processor = mResponseMap.remove(key);
                        } else if (mRequestMap.containsKey(key)) {
                            error = SocketError.ClientNetworkDown;
                            processor = mRequestMap.remove(key);
                        } else {
                            error = SocketError.ServerNetworkDown;
                            processor = mSentRequestMap.remove(key);
                        }

                        if (processor != null) {
                            final RequestProcessor request = processor;
                            final SocketError socketError = error;
                            mTimeoutExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    request.onFailed(socketError);
                                }
                            });

                            // A timed-out entry whose transferred socket type is Local also makes
                            // the socket manager disconnect its socket.
                            if (processor.getTransferredSocketType() == SocketType.Local) {
                                SocketManager.getInstance().disconnectSocket(true);
                            }
                        }
                    }
                }

                // With nothing younger than the timeout left, the check stops and clears mPosted,
                // so the next add posts a fresh one.
                if (nextDelay > 0) {
                    mHandler.postDelayed(mTimeOutRunnable, nextDelay);
                } else {
                    mPosted = false;
                }
            }
        }
    };

    void addResponse(RequestProcessor request) {
        synchronized (this) {
            // Each add posts a timeout check if none is pending, so a check runs ten seconds after
            // the first add since the last check stopped.
            mResponseMap.put(freeKey(), request);
            mLogger.debug("add response:" + request);
            startToCheckTimeout();
        }
    }

    void addRequest(RequestProcessor request) {
        synchronized (this) {
            mRequestMap.put(freeKey(), request);
            mLogger.debug("add request:" + request);
            startToCheckTimeout();
        }
    }

    /**
     * Priority is responses, then requests, then the prior remote request, each taking its oldest
     * entry; the item stays in its map until onSendSuccessful, so repeated calls return the same
     * item.
     */
    RequestProcessor getRequest() {
        synchronized (this) {
            mSendingRequest = null;
            RequestProcessor request = null;
            if (!mResponseMap.isEmpty()) {
                mSendingRequest = mResponseMap.firstEntry();
                request = mSendingRequest.getValue();
                mLogger.debug("get response request:" + mSendingRequest.getValue());
            } else if (!mRequestMap.isEmpty()) {
                mSendingRequest = mRequestMap.firstEntry();
                request = mSendingRequest.getValue();
                mLogger.debug("get request:" + mSendingRequest.getValue());
            } else if (mHasPriorRemoteRequest) {
                mSendingRequest = mPriorRemoteRequest;
                if (mSendingRequest != null) {
                    request = mSendingRequest.getValue();
                }
                mLogger.debug("get prior request:" + (mSendingRequest != null ? mSendingRequest.getValue() : "null"));
            } else {
                mLogger.debug("no request to be sent");
            }

            return request;
        }
    }

    RequestProcessor getPriorRemoteRequest() {
        // Reads the slot even when the flag is false, and marks it as the sending entry so
        // onSendSuccessful can move it to the sent map.
        mSendingRequest = mPriorRemoteRequest;
        if (mSendingRequest != null) {
            return mSendingRequest.getValue();
        }

        return null;
    }

    boolean hasPriorRemoteRequest() {
        return mHasPriorRemoteRequest;
    }

    /**
     * Sets the flag without a request, so once both maps are empty getRequest takes the prior
     * branch and may return null.
     */
    void setHasPriorRemoteRequest() {
        mHasPriorRemoteRequest = true;
    }

    void setPriorRemoteRequest(RequestProcessor processor) {
        synchronized (this) {
            if (processor != null) {
                // The key is kept when the request moves to the sent map, so its age there counts
                // from this call.
                mPriorRemoteRequest = new AbstractMap.SimpleEntry<>(freeKey(), processor);
                mHasPriorRemoteRequest = true;
                startToCheckTimeout();
            } else {
                mPriorRemoteRequest = null;
                mHasPriorRemoteRequest = false;
            }
        }
    }

    boolean hasAvailableRequest() {
        synchronized (this) {
            // Only the slot counts here, not the flag set by setHasPriorRemoteRequest.
            return mPriorRemoteRequest != null || mRequestMap.size() > 0 || mResponseMap.size() > 0;
        }
    }

    void onSendSuccessful() {
        synchronized (this) {
            if (mSendingRequest != null) {
                // Matching uses equals on the processor, against the slot and the head of each
                // map, which is where getRequest picked from.
                if (mPriorRemoteRequest != null && mPriorRemoteRequest.getValue().equals(mSendingRequest.getValue())) {
                    mPriorRemoteRequest = null;
                    // The flag stays set after the prior request is sent; only
                    // setPriorRemoteRequest(null) or clear resets it.
                    mSentRequestMap.put(mSendingRequest.getKey(), mSendingRequest.getValue());
                } else if (!mResponseMap.isEmpty() && mResponseMap.firstEntry().getValue().equals(mSendingRequest.getValue())) {
                    // responses expect no answer, so they are not tracked as sent
                    mResponseMap.remove(mSendingRequest.getKey());
                } else if (!mRequestMap.isEmpty() && mRequestMap.firstEntry().getValue().equals(mSendingRequest.getValue())) {
                    // The entry moves under its enqueue key, so the ten-second timeout covers time
                    // in the queue plus the wait for an answer.
                    mRequestMap.remove(mSendingRequest.getKey());
                    mSentRequestMap.put(mSendingRequest.getKey(), mSendingRequest.getValue());
                } else {
                    mLogger.error("no corresponding successful request");
                }

                mLogger.debug("send request successful:" + mSendingRequest.getValue());
                mSendingRequest = null;
            }
        }
    }

    /**
     * Scans sent requests oldest first and removes the first whose processor claims the id;
     * returns null when none matches.
     */
    RequestProcessor getAndRemoveSentRequestById(byte[] id) {
        synchronized (this) {
            RequestProcessor request = null;
            if (!mSentRequestMap.isEmpty()) {
                for (Long key : mSentRequestMap.keySet()) {
                    if (mSentRequestMap.get(key).isCorrespondingResponse(id)) {
                        request = mSentRequestMap.remove(key);
                        break;
                    }
                }
            }
            return request;
        }
    }

    void clear() {
        synchronized (this) {
            mPriorRemoteRequest = null;
            mHasPriorRemoteRequest = false;
            // Pending responses are dropped without a callback while pending and sent requests are
            // failed; these callbacks run on the caller's thread with the lock held.
            if (!mResponseMap.isEmpty()) {
                mResponseMap.clear();
            }
            if (!mRequestMap.isEmpty()) {
                for (RequestProcessor request : mRequestMap.values()) {
                    request.onFailed(SocketError.ClientNetworkDown);
                }
                mRequestMap.clear();
            }
            if (!mSentRequestMap.isEmpty()) {
                for (RequestProcessor request : mSentRequestMap.values()) {
                    request.onFailed(SocketError.ServerNetworkDown);
                }
                mSentRequestMap.clear();
            }
            // A timeout check already posted stays scheduled; it then finds the maps empty and
            // clears mPosted.
            mSendingRequest = null;
        }
    }

    /**
     * The enqueue time, moved on to the next millisecond no entry holds yet: two puts in the same
     * millisecond would otherwise share a key, and the later one replace the earlier.
     */
    private long freeKey() {
        long key = System.currentTimeMillis();
        // E.g. at 5000 with keys 5000 and 5001 taken, the key becomes 5002.
        while (mRequestMap.containsKey(key) || mSentRequestMap.containsKey(key) || mResponseMap.containsKey(key)
                || (mPriorRemoteRequest != null && mPriorRemoteRequest.getKey() == key)) {
            ++key;
        }
        return key;
    }

    private void startToCheckTimeout() {
        if (!mPosted) {
            mPosted = true;
            mHandler.postDelayed(mTimeOutRunnable, TIME_OUT);
            mLogger.debug("postDelayed:" + TIME_OUT);
        }
    }
}
