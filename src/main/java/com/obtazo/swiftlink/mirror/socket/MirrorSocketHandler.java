/*
 * Socket handler for the mirror link that works over a Local socket. After a successful connect it
 * sends a newline-terminated text handshake made of the phone identity and the account id.
 * sendPackage wraps serialized protobuf messages in PackageFormat before sending them.
 */
package com.obtazo.swiftlink.mirror.socket;

import com.google.protobuf.GeneratedMessageV3;
import com.obtazo.swiftlink.APShareApplication;
import com.obtazo.swiftlink.account.AccountManager;
import com.obtazo.swiftlink.socket.PackageFormat;
import com.obtazo.swiftlink.socket.SocketHandler;
import com.obtazo.swiftlink.socket.SocketStatus;
import com.obtazo.swiftlink.socket.SocketType;

class MirrorSocketHandler extends SocketHandler {

	MirrorSocketHandler() {
		super(SocketType.Local);
	}
	
	boolean sendPackage(GeneratedMessageV3 packageEntity) {
		byte[] data = PackageFormat.create(null, (byte) 0, packageEntity.toByteArray()).toByteArray(); 
		return mSocketThread.sendData(data);
	}

	@Override
	public SocketStatus connect(String ip, int port) {
		SocketStatus status = super.connect(ip, port);
		// The handshake is sent only if the base connect succeeded, and getBytes uses the platform
		// default charset, which is UTF-8 on Android.
		if (SocketStatus.Connected == status) {
			String handshakeData = "ScreenMirror:"
					+
					APShareApplication.getInstance().getPhoneIdentity()
					+
					":"
					+
					AccountManager.getInstance().getAccountId()
					+
					"\n";
			mSocketThread.sendData(handshakeData.getBytes());
		}
		return status;
	}
}
