/*
 * Asks the server whether a newer app version exists, sending the installed version name, the
 * Android client type, the default locale's language and country, and a fixed package name. When
 * the reply names a newer version, the info is merged with any stored copy and saved, and
 * broadcasts follow for a reminder or a mandatory update. A mandatory update ends the
 * prior-request chain here. In every other case the next link is handed to SocketManager.
 */
package com.obtazo.swiftlink.socket.processor;

import android.content.Intent;
import android.util.Pair;

import com.google.protobuf.ByteString;
import com.obtazo.swiftlink.APShareApplication;
import com.obtazo.swiftlink.account.entity.ClientType;
import com.obtazo.swiftlink.server.entity.ServerProto;
import com.obtazo.swiftlink.settings.SettingManager;
import com.obtazo.swiftlink.settings.entity.NewVersionInfo;
import com.obtazo.swiftlink.socket.PackageProto;
import com.obtazo.swiftlink.socket.SocketManager;
import com.obtazo.swiftlink.util.AppUtil;

import java.util.Locale;

public class CheckVersionRequestProcessor extends PriorRequestProcessor {
    @Override
    protected boolean needToken() {
        // The version check is flagged as not needing a token.
        return false;
    }

    @Override
    protected Pair<PackageProto.ServerEntityType, ByteString> createContentEntity() {
        // The default locale's getLanguage and getCountry give values such as "en" and "US" for
        // en_US; getCountry can be empty when the locale has no region.
        ServerProto.VersionCheckEntity versionCheckEntity = ServerProto.VersionCheckEntity.newBuilder().setVersion(AppUtil.getVersionName(APShareApplication.getInstance())).setDeviceType(ClientType.Android.getValue()).setLanguage(Locale.getDefault().getLanguage()).setRegion(Locale.getDefault().getCountry()).setPackageName("com.obtazo.swiftlink.transfer").build();
        return new Pair<PackageProto.ServerEntityType, ByteString>(PackageProto.ServerEntityType.VersionCheck, versionCheckEntity.toByteString());
    }

    @Override
    public void onResult(PackageProto.FeedbackEntity feedbackEntity) {
        try {
            ServerProto.VersionCheckFeedbackEntity versionCheckFeedbackEntity = ServerProto.VersionCheckFeedbackEntity.parseFrom(feedbackEntity.getResult());
            // The server's info is stored and acted on only when compareVersion of the installed
            // name against the server's version is positive, that is, the server's version is newer.
            // Otherwise the chain simply advances.
            if (AppUtil.compareVersion(AppUtil.getVersionName(APShareApplication.getInstance()), versionCheckFeedbackEntity.getVersion()) > 0) {
                NewVersionInfo newVersionInfo = NewVersionInfo.fromProto(versionCheckFeedbackEntity);
                NewVersionInfo local = SettingManager.getInstance().getNewVersionInfo();
                // When settings already hold version info, the fresh info goes through
                // local.update and that result is what gets saved; otherwise the fresh info is
                // saved as is.
                if (local != null) newVersionInfo = local.update(newVersionInfo);
                SettingManager.getInstance().setNewVersionInfo(newVersionInfo);
                if (newVersionInfo.isRemind()) {
                    APShareApplication.getInstance().sendBroadcast(new Intent("com.obtazo.a2pshare.action.NEW_VERSION"));
                }
                if (newVersionInfo.isMandatory()) {
                    APShareApplication.getInstance().sendBroadcast(new Intent("com.obtazo.a2pshare.action.STOP_CORE_PROCESS"));
                    // Returning here skips the setPriorRemoteRequest call at the end, so the chain
                    // does not advance after a mandatory update.
                    return;
                }
            }
        } catch (Exception e) {
            // Any failure, such as a reply that does not parse, is only printed, and control falls
            // through so the chain still advances.
            e.printStackTrace();
        }
        SocketManager.getInstance().setPriorRemoteRequest(mNextPriorRequestProcessor);
    }
}
