/*
 * Thread that runs the worker's startCall off the caller's thread; a null worker makes it a no-op.
 */
package com.easemob.chat;

class PeerStartThread extends Thread {

	PeerStartThread(final CallManager callManager, final CallWorker worker) {
		this.callManager = callManager;
		this.worker = worker;
	}

	@Override
	public void run() {
		if (worker != null)
			worker.startCall();
	}

	final CallManager callManager;
	private final CallWorker worker;

}
