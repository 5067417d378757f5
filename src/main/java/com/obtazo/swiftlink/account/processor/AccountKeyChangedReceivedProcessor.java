/*
 * Handles a server push that changes the account key. The new key goes to SocketCipher and is
 * persisted through SettingManager, and an ACCOUNT_KEY_CHANGED broadcast is sent from the
 * application context. The handler then returns a FeedbackRequestProcessor for the package id,
 * adding ParseProtoFailed when the content does not parse.
 */
package com.obtazo.swiftlink.account.processor;

import android.content.Intent;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obtazo.swiftlink.APShareApplication;
import com.obtazo.swiftlink.server.entity.ServerProto;
import com.obtazo.swiftlink.settings.SettingManager;
import com.obtazo.swiftlink.socket.PackageProto;
import com.obtazo.swiftlink.socket.SocketCipher;
import com.obtazo.swiftlink.socket.SocketType;
import com.obtazo.swiftlink.socket.impl.ReceivedProcessor;
import com.obtazo.swiftlink.socket.impl.RequestProcessor;
import com.obtazo.swiftlink.socket.processor.FeedbackRequestProcessor;

public class AccountKeyChangedReceivedProcessor implements ReceivedProcessor {

	@Override
	public RequestProcessor onReceived(PackageProto.ToClientPackageEntity packageEntity, SocketType type) {
		PackageProto.FeedbackError error = PackageProto.FeedbackError.Ok;
		
		try {
			ServerProto.AccountKeyChangedEntity accountKeyChangedEntity = ServerProto.AccountKeyChangedEntity.parseFrom(packageEntity.getContent());
			// ByteString.toByteArray returns a fresh copy, so the cipher and the settings each
			// receive their own array.
			SocketCipher.getInstance().setAccountKey(accountKeyChangedEntity.getAccountKey().toByteArray());
			
			SettingManager.getInstance().setAccountKey(accountKeyChangedEntity.getAccountKey().toByteArray());
			
			// Receivers must register for this exact action string to be told of the new key.
			Intent intent = new Intent("com.obtazo.a2pshare.action.ACCOUNT_KEY_CHANGED");
			APShareApplication.getInstance().sendBroadcast(intent);

		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
			error = PackageProto.FeedbackError.ParseProtoFailed;
		}
		
		if (error == PackageProto.FeedbackError.Ok) {
			return new FeedbackRequestProcessor(true, packageEntity.getId());
		}
		return new FeedbackRequestProcessor(true, packageEntity.getId(), error);
	}
}
