package com.easemob.chat;

import com.easemob.chat.core.XmppConnectionManager;
import com.easemob.e.NetworkException;
import com.easemob.util.EMLog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Stand-in for the Easemob SDK's call manager: the current call, an outgoing call's set-up
 * (SessionConnectThread), its answer timeout (ConnectTimeoutTask) and the hang-up (ReleaseThread).
 * Its SessionListener hears of new connections.
 */
class CallManager {
	static final String TAG = "CallManager";
	private static final CallManager instance = new CallManager();

	volatile MediaSession activeSession;
	volatile MediaSession currentSession;
	XmppPacketHandler packetHandler;
	String server;
	CallStateListener listener;
	boolean cancelPending;
	Object pendingRequest;
	Object pendingPacket;
	long answerTimeout = 60000;
	private final Timer timer = new Timer(true);
	private TimerTask timeoutTask;

	private CallManager() {
		ChatHelper.getInstance().listeners.add(new SessionListener(this));
	}

	static CallManager getInstance() {
		return instance;
	}

	boolean isInCall() {
		return activeSession != null;
	}

	MediaSession getActiveSession() {
		return activeSession;
	}

	/** Calls a user over the logged-in connection; returns the thread that sets the call up. */
	Thread makeCall(String user) throws NetworkException {
		pendingRequest = user;
		Thread thread = new SessionConnectThread(this, user, XmppConnectionManager.getInstance().getConnection());
		thread.start();
		return thread;
	}

	/** Hangs up the active call; returns the thread that does it. */
	Thread endCall() {
		Thread thread = new ReleaseThread(this);
		thread.start();
		return thread;
	}

	/** A timeout left from an earlier call must not end the new one. */
	synchronized void prepareCall() {
		if (timeoutTask != null)
			timeoutTask.cancel();
	}

	/** The started call becomes the active one; unanswered, it times out. */
	synchronized void onCallStarted() {
		activeSession = currentSession;
		timeoutTask = new ConnectTimeoutTask(this);
		timer.schedule(timeoutTask, answerTimeout);
	}

	void onConnectionRestored() {
		EMLog.i(TAG, "connection restored");
	}
}
