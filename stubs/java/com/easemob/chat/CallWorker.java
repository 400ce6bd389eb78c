package com.easemob.chat;

/**
 * Stand-in for the Easemob SDK's call media worker: it starts and stops the voice media (no audio
 * here).
 */
class CallWorker {
	volatile boolean running;

	void startCall() {
		running = true;
	}

	void stopCall() {
		running = false;
	}
}
