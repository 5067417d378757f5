/*
 * Defines a sink for encoded screen frames that must be prepared before frames are pushed.
 */
package com.obtazo.swiftlink.mirror;

import com.google.protobuf.ByteString;

public interface IPushScreenMirror {
	void prepare(MirrorToRemote.OnRemoteConnected onRemoteConnected);
	boolean isBroken();
	void push(ByteString data);
}
