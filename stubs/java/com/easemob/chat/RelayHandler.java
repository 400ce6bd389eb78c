package com.easemob.chat;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Easemob SDK's media stream manager: it names the ICE media streams ("audio"),
 * starts the media worker on the chosen path (PeerStartThread) and stops it (PeerStopThread).
 */
class RelayHandler {
	final d.a.a.a.a.a.a.a.a.e_2.a_2 creator;
	final CallWorker worker = new CallWorker();
	ConnectionSettings settings;

	RelayHandler(d.a.a.a.a.a.a.a.a.e_2.a_2 creator) {
		this.creator = creator;
	}

	List<String> getCandidates() {
		return Collections.singletonList("audio");
	}

	void onRelayReady(ConnectionSettings settings) {
		this.settings = settings;
		new PeerStartThread(CallManager.getInstance(), worker).start();
	}

	void release() {
		new PeerStopThread(CallManager.getInstance(), worker).start();
	}
}
