/*
 * Receives content-change callbacks and debounces them: each change cancels the pending
 * MmsObserverManager task and reposts it after WaitTime.
 */
package com.obtazo.swiftlink.sms.receive;

import android.database.ContentObserver;
import android.os.Handler;
import android.util.Log;

public class MmsObserver extends ContentObserver {

	public Handler mMmsHandler;
	
	public MmsObserver(Handler handler) {
		// With a null handler, onChange runs on a binder thread, so the work goes to mMmsHandler.
		super(null);
		mMmsHandler = handler;
	}
	
	public void sendChange() {
		mMmsHandler.removeCallbacks(MmsObserverManager.getInstance());
		mMmsHandler.postDelayed(MmsObserverManager.getInstance(), MmsObserverManager.WaitTime);
	}

	@Override
	public void onChange(boolean selfChange) {
		Log.i(MmsObserver.class.getSimpleName(),"MmsObserver onChange, selfChange: " + selfChange);
		sendChange();
	}
}
