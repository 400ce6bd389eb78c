package com.easemob.chat;

/**
 * Hangs up the active session, if any, then always clears it so no later task acts on it.
 */
class ReleaseThread extends Thread {

	ReleaseThread(final CallManager session) {
		this.session = session;
	}

	@Override
	public void run() {
		if (session.activeSession != null)
			session.activeSession.finishCall();
		session.activeSession = null;
	}

	final CallManager session;

}
