package com.easemob.chat;

/**
 * Stand-in for the Easemob SDK's incoming voice call, a MediaSession.
 */
class IncomingCall extends MediaSession {
	String server;

	IncomingCall(XmppPacketHandler handler, String sid, org.b.a.as connection) {
		super(handler, sid, connection);
		direction = CallDirection.INCOMING;
	}

	IncomingCall setServer(String server) {
		this.server = server;
		return this;
	}

	IncomingCall setListener(CallStateListener listener) {
		setStateListener(listener);
		return this;
	}
}
