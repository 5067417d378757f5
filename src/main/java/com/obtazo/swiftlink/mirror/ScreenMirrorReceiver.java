/*
 * Listens for the mirror-start broadcast through one shared receiver instance, registered on the
 * application context, and logs each matching intent.
 */
package com.obtazo.swiftlink.mirror;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.obtazo.swiftlink.APShareApplication;

import org.apache.log4j.Logger;

public class ScreenMirrorReceiver extends BroadcastReceiver{
	protected final Logger Log4j = Logger.getLogger(ScreenMirrorReceiver.class);
	public final static String ACTION_START_MIRROR = "com.obtazo.a2pshare.mirror.action.start";
	public final static String ACTION_STOP_MIRROR = "com.obtazo.a2pshare.mirror.action.stop";
	
	/**
	 * A single instance, so getInstance and register always refer to the same receiver.
	 */
	private final static ScreenMirrorReceiver mBroadcast = new ScreenMirrorReceiver();
	private Context mContext;
	
	public static ScreenMirrorReceiver getInstance() {
		return mBroadcast;
	}
	
	/**
	 * Only the start action is filtered; registration goes through the application context, and
	 * the argument is only kept in mContext.
	 */
	public void register(Context context) {
		mContext = context;
		IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_START_MIRROR);
        APShareApplication.getInstance().registerReceiver(mBroadcast, filter);
	}
	/**
	 * Null intents and any other action return before the log line.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent == null)
            return;
        String action = intent.getAction();
        if(!TextUtils.equals(action, ACTION_START_MIRROR))
            return;
        Log4j.info("onReceive" + intent.getAction());
	}
}
