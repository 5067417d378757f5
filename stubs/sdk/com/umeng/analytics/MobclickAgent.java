// Stand-in for com.umeng.analytics.MobclickAgent from the UMeng analytics SDK, which no package
// registry serves. It keeps only the calls that ga/UMengManager makes: each one is written to the
// log under the tag "MobclickAgent"; nothing is collected or sent anywhere.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    private MobclickAgent() {
    }

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + name(context));
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + name(context));
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "onEvent " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        Log.d(TAG, "onEvent " + eventId + " " + map);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
        Log.d(TAG, "onEventValue " + eventId + " " + map + " value=" + value);
    }

    public static void setDebugMode(boolean enabled) {
        Log.d(TAG, "setDebugMode " + enabled);
    }

    private static String name(Context context) {
        return context == null ? "null" : context.getClass().getName();
    }
}
