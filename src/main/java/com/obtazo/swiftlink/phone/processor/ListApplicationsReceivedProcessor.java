package com.obtazo.swiftlink.phone.processor;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.google.protobuf.ByteString;
import com.obtazo.swiftlink.APShareApplication;
import com.obtazo.swiftlink.phone.entity.PhoneProto;
import com.obtazo.swiftlink.socket.PackageProto;
import com.obtazo.swiftlink.socket.SocketType;
import com.obtazo.swiftlink.socket.impl.ReceivedProcessor;
import com.obtazo.swiftlink.socket.impl.RequestProcessor;
import com.obtazo.swiftlink.socket.processor.FeedbackRequestProcessor;
import com.obtazo.swiftlink.util.CommonUtil;
import com.obtazo.swiftlink.util.MediaUtil;

import java.util.HashSet;
import java.util.List;

/**
 * Lists apps able to receive a share of any file type, one entry per package with label, package
 * name and compressed icon.
 */
public class ListApplicationsReceivedProcessor implements ReceivedProcessor {

    @Override
    public RequestProcessor onReceived(PackageProto.ToClientPackageEntity request, SocketType type) {
        PackageManager packageManager = APShareApplication.getInstance().getPackageManager();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("*/*");
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent,
                PackageManager.GET_RESOLVED_FILTER);

        PhoneProto.ListApplicationsResponseEntity.Builder response = PhoneProto.ListApplicationsResponseEntity.newBuilder();
        if (resolveInfos != null && !resolveInfos.isEmpty()) {
            ApplicationInfo info;
            HashSet<String> processedPackage = new HashSet<>();
            for (ResolveInfo resolveInfo : resolveInfos) {
                info = resolveInfo.activityInfo.applicationInfo;
                // A package with several share activities is listed once, from its first exported
                // activity; non-exported activities are skipped.
                if (resolveInfo.activityInfo.exported && !processedPackage.contains(info.packageName)) {
                    processedPackage.add(info.packageName);
                    PhoneProto.ApplicationInfo.Builder app = PhoneProto.ApplicationInfo.newBuilder();
                    app.setName(info.loadLabel(packageManager).toString());
                    app.setPackage(info.packageName);
                    byte[] byteIcon = MediaUtil.compressBitmap(CommonUtil.getBitmapFromDrawable(info
                            .loadIcon(packageManager)));
                    app.setIcon(ByteString.copyFrom(byteIcon));
                    response.addApplications(app.build());
                }
            }
        }

        // Request content is ignored; a reply is always sent, with an empty list when nothing
        // matches.
        return new FeedbackRequestProcessor(false, request.getId(), response.build().toByteArray());
    }
}
