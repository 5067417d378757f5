package com.obtazo.swiftlink.phone.processor;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obtazo.swiftlink.APShareApplication;
import com.obtazo.swiftlink.phone.entity.PhoneProto.FindPhoneRequestEntity;
import com.obtazo.swiftlink.phone.entity.PhoneProto.FindPhoneResponseEntity;
import com.obtazo.swiftlink.socket.PackageProto;
import com.obtazo.swiftlink.socket.SocketType;
import com.obtazo.swiftlink.socket.impl.ReceivedProcessor;
import com.obtazo.swiftlink.socket.impl.RequestProcessor;
import com.obtazo.swiftlink.socket.processor.FeedbackRequestProcessor;

import java.util.List;

/**
 * Starts or stops the find-phone alert by broadcast and, when starting, replies with the most
 * accurate last known position.
 */
public class FindPhoneReceivedProcessor implements ReceivedProcessor {
    @Override
    public RequestProcessor onReceived(PackageProto.ToClientPackageEntity request, SocketType type) {
        try {
            FindPhoneRequestEntity requestEntity = FindPhoneRequestEntity.parseFrom(request.getContent());
            Intent intent = new Intent("com.obtazo.a2pshare.action.FIND_PHONE");
            // A stop request gets a plain acknowledgement without location.
            if (requestEntity.getIsStop()) {
                intent.putExtra("key_stop_find_phone", true);
                APShareApplication.getInstance().sendBroadcast(intent);
                return new FeedbackRequestProcessor(false, request.getId());
            }
            FindPhoneResponseEntity.Builder responseEntity = FindPhoneResponseEntity.newBuilder();
            // Without location permission the SecurityException is swallowed and the alert still
            // starts, replying with an empty response.
            try {
                LocationManager locationManager = (LocationManager) APShareApplication.getInstance().getSystemService(Service.LOCATION_SERVICE);
                // Only enabled providers are asked, and only for cached fixes; no new fix is
                // requested, so the reply may hold no coordinates.
                List<String> matchingProviders = locationManager.getProviders(true);
                if (matchingProviders != null && !matchingProviders.isEmpty()) {
                    Location bestLocation = null;
                    for (String provider : matchingProviders) {
                        Location l = locationManager.getLastKnownLocation(provider);
                        if (l == null) {
                            continue;
                        }
                        // a smaller accuracy radius means a more precise fix
                        if (null == bestLocation
                                || l.getAccuracy() < bestLocation.getAccuracy()) {
                            bestLocation = l;
                        }
                    }
                    if (bestLocation != null) {
                        responseEntity.setLongitude(bestLocation.getLongitude());
                        responseEntity.setLatitude(bestLocation.getLatitude());
                    }
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            // The broadcast is sent after the location lookup, whether or not a fix was found.
            APShareApplication.getInstance().sendBroadcast(intent);
            return new FeedbackRequestProcessor(false, request.getId(), responseEntity.build().toByteArray());
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return new FeedbackRequestProcessor(false, request.getId(), PackageProto.FeedbackError.ParseProtoFailed);
    }
}
