/*
 * Sends analytics events to MobclickAgent through static methods and keeps no state of its own.
 * Each send builds a HashMap of property names to values and passes it to MobclickAgent.onEvent or
 * onEventValue, using the context from APShareApplication.getInstance(). The application instance
 * must therefore exist before any send. onResume and onPause instead use the context the caller
 * passes.
 */
package com.obtazo.swiftlink.ga;

import android.content.Context;

import com.obtazo.swiftlink.APShareApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class UMengManager {
    public static void onResume(Context context){
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context){
        MobclickAgent.onPause(context);
    }

    public static void sendEvent(String eventId){
        MobclickAgent.onEvent(APShareApplication.getInstance().getApplicationContext(), eventId);
    }

    /**
     * Wraps a single property in a new map. A null name or value is stored as given, since HashMap
     * accepts null keys and values.
     */
    public static void sendEvent(String eventId, String propertyName, String propertyValue){
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(propertyName, propertyValue);

        sendEvent(eventId, map);
    }

    private static void sendEvent(String eventId, HashMap<String, String> map){
        MobclickAgent.onEvent(APShareApplication.getInstance().getApplicationContext(), eventId, map);
    }

    /**
     * Also sends an int value along with the properties; within this class only
     * sendTransferEventData calls it.
     */
    private static void sendEventValue(String eventId, HashMap<String, String> map, int value){
        MobclickAgent.onEventValue(APShareApplication.getInstance().getApplicationContext(), eventId, map, value);
    }

    //Login
    public static void sendLoginEventData(String loginType) {
        HashMap<String, String> map = new HashMap<String, String>();
        // The channel comes from the application object, so both login and register events carry
        // it beside their own keys.
        map.put(UMengKeys.PROPERTY_CHANNEL_TYPE, APShareApplication.getInstance().getUmengChannel());
        map.put(UMengKeys.PROPERTY_LOGIN_TYPE, loginType);

        sendEvent(UMengKeys.EVENT_ID_LOGIN, map);
    }


    public static void sendRegisterEventData() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(UMengKeys.PROPERTY_CHANNEL_TYPE, APShareApplication.getInstance().getUmengChannel());

        sendEvent(UMengKeys.EVENT_ID_REGISTER, map);
    }

    // networkType: 2 = WiFi, 1 = cellular; file size is reported in MB
    public static void sendTransferEventData(String eventId, int networkType, String fileType, long fileSize) {
        // Any code other than 1 or 2 leaves this null, and that null is put into the map as the
        // network value.
        String networkTypeDescription = null;
        if (networkType == 2) {
            networkTypeDescription = UMengKeys.VALUE_NETWORK_TYPE_WIFI;
        } else if (networkType == 1) {
            networkTypeDescription = UMengKeys.VALUE_NETWORK_TYPE_CELLULAR;
        }

        HashMap<String, String> map = new HashMap<String, String>();
        map.put(UMengKeys.PROPERTY_SEND_FILE_TYPE, fileType);
        map.put(UMengKeys.PROPERTY_NETWORK_TYPE, networkTypeDescription);

        // The long is divided first and then cast, so 5,767,168 bytes (5.5 MB) gives 5 and
        // anything under 1,048,576 bytes gives 0.
        sendEventValue(eventId, map, (int)(fileSize / 1024 / 1024) );
    }



    public static void sendFeedbackEventData(String feedbackType, String log) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(UMengKeys.PROPERTY_FEEDBACK_TYPE, feedbackType);
        map.put(UMengKeys.PROPERTY_FEEDBACK_LOG, log);

        sendEvent(UMengKeys.EVENT_ID_SUBMIT_FEEDBACK, map);
    }

    public static void sendQRCodeEventData(String resultType) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(UMengKeys.PROPERTY_QRCODE_RESULT_TYPE, resultType);

        sendEvent(UMengKeys.EVENT_ID_SCAN_QR_CODE_LOGIN, map);
    }


    public static void setDebugMode(boolean enabled){
        MobclickAgent.setDebugMode(enabled);
    }
}
