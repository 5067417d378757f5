/*
 * Reacts to a server request to log off by running AppUtil.handleLogoff and then recording the
 * logout with UMeng and GA. Unlike the other receive handlers here, it returns null instead of a
 * feedback processor.
 */
package com.obtazo.swiftlink.account.processor;

import com.obtazo.swiftlink.ga.GAManager;
import com.obtazo.swiftlink.ga.UMengManager;
import com.obtazo.swiftlink.socket.PackageProto;
import com.obtazo.swiftlink.socket.SocketType;
import com.obtazo.swiftlink.socket.impl.ReceivedProcessor;
import com.obtazo.swiftlink.socket.impl.RequestProcessor;
import com.obtazo.swiftlink.util.AppUtil;

public class ForceLogoffReceivedProcessor implements ReceivedProcessor {

	@Override
	public RequestProcessor onReceived(PackageProto.ToClientPackageEntity packageEntity, SocketType type) {
		AppUtil.handleLogoff();
		UMengManager.sendEvent("Logout", "Type", "Server Request");
		GAManager.getInstance().sendHitEvent("Setting", "Sign Out", "Sign Out automaticlly");
		return null;
	}

}
