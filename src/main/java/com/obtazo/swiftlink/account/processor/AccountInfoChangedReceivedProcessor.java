/*
 * Handles a server push that carries changed account details. It parses the package content as an
 * AccountInfoEntity, merges it into the AccountInfo that AccountManager holds, and stores the
 * result back. It then returns a FeedbackRequestProcessor for the package id, adding
 * ParseProtoFailed if the content would not parse.
 */
package com.obtazo.swiftlink.account.processor;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obtazo.swiftlink.account.AccountManager;
import com.obtazo.swiftlink.account.entity.AccountInfo;
import com.obtazo.swiftlink.server.entity.ServerProto;
import com.obtazo.swiftlink.socket.PackageProto;
import com.obtazo.swiftlink.socket.SocketType;
import com.obtazo.swiftlink.socket.impl.ReceivedProcessor;
import com.obtazo.swiftlink.socket.impl.RequestProcessor;
import com.obtazo.swiftlink.socket.processor.FeedbackRequestProcessor;

public class AccountInfoChangedReceivedProcessor implements ReceivedProcessor {

	@Override
	public RequestProcessor onReceived(PackageProto.ToClientPackageEntity packageEntity, SocketType type) {
		PackageProto.FeedbackError error = PackageProto.FeedbackError.Ok;

		try {
			// Only a protobuf parse failure is caught here; any other exception thrown by update
			// or AccountManager propagates to the caller.
			ServerProto.AccountInfoEntity accountInfoEntity = ServerProto.AccountInfoEntity.parseFrom(packageEntity.getContent());
			AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
			// The parsed fields are merged into the existing object rather than replacing it, and
			// setAccountInfo then writes that object back.
			accountInfo.update(accountInfoEntity);
			AccountManager.getInstance().setAccountInfo(accountInfo);

		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
			error = PackageProto.FeedbackError.ParseProtoFailed;
		}

		// On success the feedback is built without an error argument.
		if (error == PackageProto.FeedbackError.Ok) {
			return new FeedbackRequestProcessor(true, packageEntity.getId());
		}
		return new FeedbackRequestProcessor(true, packageEntity.getId(), error);
	}

}
