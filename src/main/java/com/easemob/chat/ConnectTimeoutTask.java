package com.easemob.chat;

import com.easemob.chat.CallStateListener.CallState;

import java.util.TimerTask;

/**
 * Timer task that ends the active call with a timeout unless it was already accepted or
 * disconnected by the time it fires.
 */
class ConnectTimeoutTask extends TimerTask {

	ConnectTimeoutTask(final CallManager session) {
		this.session = session;
	}

	@Override
	public void run() {
		if (session.activeSession != null) {
			CallState state = session.activeSession.getState();
			if (!(state == CallState.ACCEPTED) && state != CallState.DISCONNNECTED)
				session.activeSession.onTimeout();
		}
	}

	final CallManager session;

}
