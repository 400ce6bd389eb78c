package com.easemob.chat;

import com.easemob.chat.CallStateListener.CallError;
import com.easemob.chat.CallStateListener.CallState;

import java.io.IOException;

class SessionConnectThread extends Thread {
	final CallManager owner;
	private final org.b.a.as connection;
	private final String serverName;

	SessionConnectThread(final CallManager callManager, final String commServerName,
			final org.b.a.as connection) {
		this.owner = callManager;
		this.serverName = commServerName;
		this.connection = connection;
	}

	@Override
	public void run() {
		// The target is the server's JID with the /mobile resource.
		String serviceName = ChatHelper.toJid(serverName)
				+ "/mobile";
		owner.prepareCall();
		com.d.a.k relayConfig = com.d.a.k.a(owner.server, owner.server);
		com.d.a.c_2 transportManager = new com.d.a.c_2(true, relayConfig);
		RelayHandler relayHandler = new RelayHandler(d.a.a.a.a.a.a.a.a.e_2.a_2.initiator);
		// Relay candidates must load before the handler is built; on an IOException the call is
		// abandoned, its request cleared and the caller told of a transport error.
		try {
			transportManager.a(relayHandler.getCandidates());
		} catch (IOException e) {
			e.printStackTrace();  
			owner.pendingRequest = null;
			owner.cancelPending = false;
			if (owner.listener != null)
				owner.listener.onCallStateChanged(CallState.DISCONNNECTED, CallError.ERROR_TRANSPORT);
			return;
		}

		owner.packetHandler = new SessionAcceptHandler(this, connection,
				serviceName, relayHandler, transportManager);
		// an incoming session still open is ended before the outgoing one starts
		if ((owner.currentSession != null)
				&& (owner.currentSession.getDirection() == CallDirection.INCOMING)) {
			owner.currentSession.finishCall();
		}

		// The new session becomes current before the cancel check, so a cancel requested meanwhile
		// still reaches it.
		OutgoingCall call = (OutgoingCall) owner.packetHandler
				.createSession(d.a.a.a.a.a.a.a.a.k.c());
		owner.currentSession = call;
		// A pending cancel consumes the flag and skips start; pendingRequest is cleared only on
		// the start path.
		if (owner.cancelPending) {
			call.cancel();
			owner.cancelPending = false;
		} else {
			call.start();
			owner.pendingRequest = null;
			owner.onCallStarted();
		}
	}
}
