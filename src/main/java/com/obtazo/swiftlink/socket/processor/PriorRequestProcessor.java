/*
 * Base for requests run one after another as a chain. Each link holds the next link, which
 * subclasses pass to SocketManager.setPriorRemoteRequest once they finish. On failure, a link
 * registers itself again, so the chain stays at this link instead of moving on.
 */
package com.obtazo.swiftlink.socket.processor;

import com.obtazo.swiftlink.socket.SocketError;
import com.obtazo.swiftlink.socket.SocketManager;
import com.obtazo.swiftlink.socket.impl.ToServerRequestProcessor;

public abstract class PriorRequestProcessor extends ToServerRequestProcessor {
    /**
     * Stays null when this is the last link in the chain.
     */
    protected PriorRequestProcessor mNextPriorRequestProcessor = null;

    public void setNextPriorRequestProcessor(PriorRequestProcessor nextPriorRequestProcessor) {
        mNextPriorRequestProcessor = nextPriorRequestProcessor;
    }

    @Override
    public void onFailed(SocketError reqError) {
        // The parent's failure handling runs before this link re-registers itself.
        super.onFailed(reqError);
        SocketManager.getInstance().setPriorRemoteRequest(this);
    }
}
