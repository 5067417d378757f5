/*
 * Runs a dedicated socket for screen mirroring. start() stops any earlier session and launches a
 * SendThread, which connects and then sends queued requests until the running flag is cleared.
 * stop() and a Disconnected status both end that thread by clearing the flag, interrupting it and
 * joining it. Packages that arrive go to every command listener, and status changes are broadcast
 * to remote status listeners. Starting and stopping synchronize on this object, while the two
 * listener sets each have their own lock.
 */
package com.obtazo.swiftlink.mirror.socket;

import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Pair;

import com.google.protobuf.ByteString;
import com.obtazo.swiftlink.pair.PairManager;
import com.obtazo.swiftlink.settings.SettingManager;
import com.obtazo.swiftlink.socket.PackageProto;
import com.obtazo.swiftlink.socket.SocketCipher;
import com.obtazo.swiftlink.socket.SocketError;
import com.obtazo.swiftlink.socket.SocketManager;
import com.obtazo.swiftlink.socket.SocketStatus;
import com.obtazo.swiftlink.socket.SocketStatusListener;
import com.obtazo.swiftlink.socket.SocketThread;
import com.obtazo.swiftlink.socket.SocketType;
import com.obtazo.swiftlink.socket.impl.IgnoreResultToClientRequestProcessor;
import com.obtazo.swiftlink.socket.impl.PackageEntityListener;

import java.util.HashSet;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.log4j.Logger;

public class MirrorSocketCore implements PackageEntityListener, SocketThread.SocketStatusListener {

	/**
	 * Receives the type and raw content of each package that arrives on the mirror socket.
	 */
	public interface MirrorCommandListener {
		void onCommandReceived(PackageProto.ClientEntityType type, ByteString content);
	}
	
	private MirrorSocketHandler     mSocketHandler = new MirrorSocketHandler();
	/**
	 * The send loop checks this flag, so clearing it plus an interrupt is what ends the thread.
	 */
	private AtomicBoolean		    mIsRunning = new AtomicBoolean(false);
	private Logger					mLogger = Logger.getLogger(getClass());
	
	private SendThread 										   mSendThread = null;
	/**
	 * Each request is paired with its enqueue time in milliseconds so the send thread can drop
	 * requests that waited too long.
	 */
	private LinkedBlockingQueue<Pair<IgnoreResultToClientRequestProcessor, Long>> mRequestQueue = new LinkedBlockingQueue<Pair<IgnoreResultToClientRequestProcessor, Long>>();


	/**
	 * RemoteCallbackList holds binder listeners from other processes and drops those whose process
	 * has died.
	 */
	private final RemoteCallbackList<SocketStatusListener> mStatusListeners = new RemoteCallbackList<SocketStatusListener>();
	private final HashSet<MirrorCommandListener> mCommandListeners = new HashSet<MirrorCommandListener>();
	
	public MirrorSocketCore() {
		SocketCipher.getInstance().setAccountKey(SettingManager.getInstance().getAccountKey());
		mSocketHandler.setCipher(SocketCipher.getInstance());
		mSocketHandler.setPackageEntityListener(this);
		mSocketHandler.setSocketStatusListener(this);
	}
	
	public SocketStatus getStatus() {
		return mSocketHandler.getStatus(); 
	}
	
	public SocketError getError() {
		return mSocketHandler.getError();
	}
	
	/**
	 * A new listener is called at once with the current status and error, so it does not have to
	 * wait for the next change.
	 */
	public void registerStatusListener(SocketStatusListener listener) {
		synchronized (mStatusListeners) {
			mStatusListeners.register(listener);
			try {
				listener.onStatusChanged(getStatus(), getError());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void unregisterStatusListener(SocketStatusListener listener) {
		synchronized (mStatusListeners) {
			mStatusListeners.unregister(listener);
		}
	}
	
	public void registerCommandListener(MirrorCommandListener listener) {
		synchronized (mCommandListeners) {
			mCommandListeners.add(listener);
		}
	}
	
	public void unregisterCommandListener(MirrorCommandListener listener) {
		synchronized (mCommandListeners) {
			mCommandListeners.remove(listener);
		}
	}
	
	/**
	 * The timestamp is taken here, so time spent waiting in the queue counts toward the 500 ms
	 * limit.
	 */
	public void sendRequest(IgnoreResultToClientRequestProcessor processor) {
		try {
			mRequestQueue.put(new Pair<IgnoreResultToClientRequestProcessor, Long>(processor, System.currentTimeMillis()));
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns false without touching any thread if the main socket is not Connected; otherwise it
	 * restarts the session and returns true.
	 */
	public boolean start() {
		if(SocketManager.getInstance().getStatus(true) == SocketStatus.Connected) {
			synchronized (this) {
				this.stop();
				// Because stop() has just joined the previous thread, this check passes and a new
				// thread is created.
				if (mSendThread == null || !mSendThread.isAlive()) {
					mLogger.debug("start screen mirror socket");
					mIsRunning.set(true);
					mSendThread = new SendThread();
					mSendThread.start();
				}
				return true;
			}
		}else {
			return false;
		}

	}
	
	public void stop() {
		synchronized (this) {
			if (mSendThread != null && mSendThread.isAlive()) {
				// The flag is cleared before the interrupt so that the loop, woken from take(),
				// exits instead of waiting again.
				mIsRunning.set(false);
				mSocketHandler.disconnect();
				try {
					mSendThread.interrupt();
					mSendThread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mLogger.debug("stop screen mirror socket");
			}
		}
	}

	@Override
	public void onSocketStatusChanged(SocketStatus status, SocketError error) {
		synchronized (mStatusListeners) {
			// beginBroadcast must be matched by finishBroadcast before another broadcast begins;
			// the lock keeps concurrent status changes from overlapping.
			final int listenerCount = mStatusListeners.beginBroadcast();
			if (listenerCount > 0) {
				for (int i=0; i<listenerCount; i++) {
					try {
						mStatusListeners.getBroadcastItem(i).onStatusChanged(status, error);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
			mStatusListeners.finishBroadcast();
		}
		// A dropped connection ends the send loop the same way stop() does.
		if (SocketStatus.Disconnected == status) {
			mIsRunning.set(false);
			try {
				mSendThread.interrupt();
				mSendThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onPackageEntityReceived(SocketType from, PackageProto.ToClientPackageEntity entity) {
		// Listeners run while the lock is held, so a register or unregister call from another
		// thread waits until dispatch ends.
		synchronized (mCommandListeners) {
			for (MirrorCommandListener listener : mCommandListeners) {
				listener.onCommandReceived(entity.getType(), entity.getContent());
			}
		}
	}

	private class SendThread extends Thread {
		@Override
		public void run() {
			mLogger.debug("Screen Mirror send thread start");
			// Requests queued before this session connected are discarded.
			mRequestQueue.clear();
			SocketStatus status = mSocketHandler.connect(PairManager.getInstance().getAvailableIp(),
					PairManager.getInstance().getClientPort());
			if (SocketStatus.Connected == status) {
				while (mIsRunning.get()) {
					try {
						Pair<IgnoreResultToClientRequestProcessor, Long> data = mRequestQueue.take();
						// Ignore requests time out ( longer than 500ms )
						if (System.currentTimeMillis() - data.second < 500) {
							mSocketHandler.sendPackage(data.first.getPackageEntity());
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			// Clearing on exit stops leftover requests from being sent in the next session.
			mRequestQueue.clear();
			mLogger.debug("Screen Mirror send thread exit");
		}
	}
}
