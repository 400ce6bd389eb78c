/*
 * Thread that finishes CallManager's active session, if any, then clears activeSession in either
 * case.
 */
package com.easemob.chat;

class ReleaseThread extends Thread {

	ReleaseThread(final CallManager callManager) {
		this.callManager = callManager;
	}

	@Override
	public void run() {
		if (callManager.activeSession != null)
			callManager.activeSession.finishCall();
		callManager.activeSession = null;
	}

	final CallManager callManager;

}
