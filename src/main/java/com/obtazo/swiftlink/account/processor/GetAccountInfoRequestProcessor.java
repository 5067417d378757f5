/*
 * Sends a prior request of type GetAccountInfo that carries no payload. When the reply arrives, it
 * merges the result into the AccountInfo held by AccountManager. It then passes
 * mNextPriorRequestProcessor to SocketManager so the chain of prior requests continues.
 */
package com.obtazo.swiftlink.account.processor;

import android.util.Pair;

import com.google.protobuf.ByteString;
import com.obtazo.swiftlink.account.AccountManager;
import com.obtazo.swiftlink.account.entity.AccountInfo;
import com.obtazo.swiftlink.server.entity.ServerProto;
import com.obtazo.swiftlink.socket.PackageProto;
import com.obtazo.swiftlink.socket.SocketManager;
import com.obtazo.swiftlink.socket.processor.PriorRequestProcessor;

public class GetAccountInfoRequestProcessor extends PriorRequestProcessor {

	@SuppressWarnings("unchecked")
	@Override
	protected Pair<PackageProto.ServerEntityType, ByteString> createContentEntity() {
		// The content is null because the request type alone identifies what is asked for.
		return new Pair<PackageProto.ServerEntityType, ByteString>(PackageProto.ServerEntityType.GetAccountInfo, null);
	}

	@Override
	public void onResult(PackageProto.FeedbackEntity feedbackEntity) {
		try {
			ServerProto.AccountInfoEntity accountInfoEntity = ServerProto.AccountInfoEntity.parseFrom(feedbackEntity.getResult());
			AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
			accountInfo.update(accountInfoEntity);
			AccountManager.getInstance().setAccountInfo(accountInfo);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// This runs outside the try block, so the next prior request is queued even when parsing
		// or updating fails.
		SocketManager.getInstance().setPriorRemoteRequest(mNextPriorRequestProcessor);
	}

}
