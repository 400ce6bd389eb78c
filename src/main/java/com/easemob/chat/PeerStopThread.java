/*
 * Thread that runs the worker's stopCall off the caller's thread; a null worker makes it a no-op.
 */
package com.easemob.chat;

class PeerStopThread extends Thread {

	PeerStopThread(final CallManager callManager, final CallWorker worker) {
		this.callManager = callManager;
		this.worker = worker;
	}

	@Override
	public void run() {
		if (worker != null)
			worker.stopCall();
	}

	final CallManager callManager;
	private final CallWorker worker;

}
