/*
 * Sends captured screen frames to a remote peer over a MirrorSocketCore connection and reports the
 * link state back to the capture side. prepare starts the socket and registers this object for
 * status and command callbacks. When the socket reports Connected, onStatusChanged sends a
 * screen-info message, built once, and then notifies the stored OnRemoteConnected callback. push
 * wraps each encoded frame in a ScreenMirrorData request, and isBroken exposes the last known
 * status so the capture loop can stop. A StopScreenMirror command from the remote marks the link
 * disconnected and shuts down capture and the socket.
 */
package com.obtazo.swiftlink.mirror;

import android.os.Build;
import android.os.RemoteException;
import android.util.Log;

import com.google.protobuf.ByteString;
import com.obtazo.swiftlink.mirror.entity.ScreenMirrorProto;
import com.obtazo.swiftlink.mirror.socket.MirrorSocketCore;
import com.obtazo.swiftlink.socket.PackageProto;
import com.obtazo.swiftlink.socket.SocketError;
import com.obtazo.swiftlink.socket.SocketStatus;
import com.obtazo.swiftlink.socket.SocketStatusListener;
import com.obtazo.swiftlink.socket.impl.IgnoreResultToClientRequestProcessor;
import com.obtazo.swiftlink.util.NetStateUtil;

import org.apache.log4j.Logger;

public class MirrorToRemote extends SocketStatusListener.Stub implements IPushScreenMirror, MirrorSocketCore.MirrorCommandListener {
	protected final Logger Log4j = Logger.getLogger(MirrorToRemote.class);

	private MirrorSocketCore mMirrorSocketCore = null;
	/**
	 * Screen-info request built on the first Connected status and resent unchanged on every later
	 * Connected status.
	 */
	private IgnoreResultToClientRequestProcessor mMirrorContextProcessor = null;
	private IgnoreResultToClientRequestProcessor mMirrorDataProcessor = null;
	private ScreenMirrorProto.MirrorDataEntity.Builder mMirrorDataBuilder = null;
	/**
	 * Last status from the socket callback or set by a stop command; it starts Disconnected, so
	 * isBroken reports true until the first Connected callback.
	 */
	private SocketStatus mStatus = SocketStatus.Disconnected;
	private OnRemoteConnected mOnRemoteConnected;

	/**
	 * Screen size sent to the remote in the screen-info message, fixed at construction.
	 */
	private int mWidth;
	private int mHeight;
	public MirrorToRemote(int width, int height) {
		mMirrorSocketCore = new MirrorSocketCore();	
		mHeight = height;
		mWidth = width;
	}

	/**
	 * If the socket is not connected, stores the callback and starts the socket, and the callback
	 * fires later from onStatusChanged; if it is connected, the callback stored by an earlier call
	 * is invoked at once, not the argument.
	 */
	@Override
	public void prepare(OnRemoteConnected onRemoteConnected) {
		if(mMirrorSocketCore.getStatus() != SocketStatus.Connected) {
			Log.i("---MirrorToRemote", "prepare, SocketStatus.DisConnected start");
			mOnRemoteConnected = onRemoteConnected;
			mMirrorSocketCore.registerStatusListener(this);
			mMirrorSocketCore.registerCommandListener(this);
			mMirrorSocketCore.start();
			Log.i("---MirrorToRemote", "prepare, SocketStatus.DisConnected end");
		}
		else if(mMirrorSocketCore.getStatus() == SocketStatus.Connected) {
			mOnRemoteConnected.connected();
		}
	}

	/**
	 * Reads the cached status rather than asking the socket, so it turns true as soon as a stop
	 * command arrives, before the socket finishes stopping.
	 */
	@Override
	public boolean isBroken() {
		if(mStatus == SocketStatus.Disconnected) {
			Log4j.info("MirrorToRemote isBroken!");
			return true;
		}
		return false;
	}

	/**
	 * Frames pushed while the socket is not connected are dropped without error; each sent frame
	 * gets a fresh request processor.
	 */
	@Override
	public void push(ByteString data) {
		if(mMirrorSocketCore.getStatus() == SocketStatus.Connected) {
			IgnoreResultToClientRequestProcessor entity = new IgnoreResultToClientRequestProcessor(PackageProto.ClientEntityType.ScreenMirrorData);
			entity.setMessageEntity(ScreenMirrorProto.MirrorDataEntity.newBuilder()
		    		.setData(data)
		    		.build());
			mMirrorSocketCore.sendRequest(entity);
			Log4j.debug("send screen mirror");
		}
	}

	@Override
	public void onStatusChanged(SocketStatus status, SocketError error) throws RemoteException {
		// Stored before anything else so isBroken follows every transition, including disconnects,
		// which need no further handling here.
		mStatus = status;
		if(status == SocketStatus.Connected) {
			if(mMirrorContextProcessor == null) {
				//start mirror to remote, send screen info to remote
				String serialNumber = android.os.Build.SERIAL;
				String ownIp        = NetStateUtil.getWifiIp();
				Log4j.info("MirrorToRemote ip: " + ownIp + "serial number: " + serialNumber);
				ScreenMirrorProto.MirrorInfoEntity info = ScreenMirrorProto.MirrorInfoEntity.newBuilder()
		        		.setScreenWidth(mWidth)
		        		.setScreenHeight(mHeight)
		        		.setPhoneIp(ownIp)
		        		.setSerialNumber(serialNumber)
		        		.build();
				mMirrorContextProcessor = new IgnoreResultToClientRequestProcessor(PackageProto.ClientEntityType.ScreenMirrorBegin, info);
			}
			// The screen info is requested before the callback starts the capture loop, so the
			// remote is sent the size ahead of any frame.
			mMirrorSocketCore.sendRequest(mMirrorContextProcessor);
			if(mOnRemoteConnected != null) {
				mOnRemoteConnected.connected();
			}
		}
	}

	/**
	 * Only StopScreenMirror is handled: the status is set to Disconnected first so the capture
	 * loop sees isBroken and exits, then capture, the media projection and the socket are shut
	 * down in that order.
	 */
	@Override
	public void onCommandReceived(PackageProto.ClientEntityType type, ByteString data) {
		if(type == PackageProto.ClientEntityType.StopScreenMirror) {
			mStatus = SocketStatus.Disconnected;
			ScreenMirrorManager.getInstance().stopMirroring();
			ScreenMirrorManager.getInstance().tearDownMediaProjection();
			mMirrorSocketCore.stop();
		}
	}
	
	public interface OnRemoteConnected {
		void connected();
	}
}
