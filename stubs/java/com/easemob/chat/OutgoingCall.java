package com.easemob.chat;

import com.easemob.chat.CallStateListener.CallError;
import com.easemob.chat.CallStateListener.CallState;

import d.a.a.a.a.a.a.a.a.j;
import d.a.a.a.a.a.a.a.a.k;

/**
 * Stand-in for the Easemob SDK's outgoing voice call, a MediaSession.
 */
class OutgoingCall extends MediaSession {
	String server;

	OutgoingCall(XmppPacketHandler handler, String sid, org.b.a.as connection) {
		super(handler, sid, connection);
		direction = CallDirection.OUTGOING;
	}

	OutgoingCall setServiceName(String peer) {
		n = peer;
		return this;
	}

	OutgoingCall setRelayHandler(RelayHandler handler) {
		setCallback(handler);
		return this;
	}

	OutgoingCall setTransportManager(com.d.a.c_2 transport) {
		setTransport(transport);
		return this;
	}

	OutgoingCall setServer(String server) {
		this.server = server;
		return this;
	}

	OutgoingCall setListener(CallStateListener listener) {
		setStateListener(listener);
		return this;
	}

	/** Offers the call to the peer. */
	void start() {
		o.a(new k(j.SESSION_INITIATE, q, m_2, n));
	}

	/** Drops a call that was never offered. */
	void cancel() {
		releaseResources();
		p = com.d.a.a_2.a_3.CLOSED;
		l.a(this);
	}

	/** CALL_ACCEPT: the peer answered. */
	@Override
	public void handlePacket(k accept) {
		updateState(CallState.ACCEPTED, CallError.ERROR_NONE);
	}

	@Override
	protected void onRelayCandidate() {
		connectRelay();
	}

	@Override
	protected void onDirectCandidate() {
		connectPeer();
	}
}
