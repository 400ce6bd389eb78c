/*
 * Timer task that times out the active call session if, when it fires, that session is neither
 * ACCEPTED nor already DISCONNNECTED.
 */
package com.easemob.chat;

import com.easemob.chat.CallStateListener.CallState;

import java.util.TimerTask;

class ConnectTimeoutTask extends TimerTask {

	ConnectTimeoutTask(final CallManager callManager) {
		this.callManager = callManager;
	}

	@Override
	public void run() {
		if (callManager.activeSession != null) {
			CallState state = callManager.activeSession.getState();
			// Any other state, for example IDLE, leads to onTimeout.
			if (!(state == CallState.ACCEPTED) && state != CallState.DISCONNNECTED)
				callManager.activeSession.onTimeout();
		}
	}

	final CallManager callManager;

}
