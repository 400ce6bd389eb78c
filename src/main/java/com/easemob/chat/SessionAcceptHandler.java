/*
 * Packet handler that turns accept packets into outgoing call sessions for a SessionConnectThread.
 */
package com.easemob.chat;

import d.a.a.a.a.a.a.a.a.j;
import d.a.a.a.a.a.a.a.a.k;

class SessionAcceptHandler extends XmppPacketHandler {
	final SessionConnectThread owner;
	private final String serviceName;
	private final RelayHandler relayHandler;
	private final com.d.a.c_2 mgr;

	SessionAcceptHandler(final SessionConnectThread owner,
			final org.b.a.as connection, final String serviceName,
			final RelayHandler relayHandler, final com.d.a.c_2 mgr) {
		super(connection);
		this.owner = owner;
		this.serviceName = serviceName;
		this.relayHandler = relayHandler;
		this.mgr = mgr;
	}

	@Override
	public com.d.a.h handlePacket(final String sessionId,
			final k packet) {
		// Builds the OutgoingCall with this handler's service name, relay handler and transport
		// manager, plus the server and listener of the CallManager that owns the thread.
		return new OutgoingCall(this, sessionId, connection)
				.setServiceName(serviceName).setRelayHandler(relayHandler)
				.setTransportManager(mgr).setServer(owner.owner.server)
				.setListener(owner.owner.listener);
	}

	@Override
	protected boolean isCallRelated(final k packet) {
		final j type = packet.f();
		// Only packets whose type equals CALL_ACCEPT or SESSION_ACCEPT are handled here.
		return (type == j.CALL_ACCEPT)
				|| (type == j.SESSION_ACCEPT);
	}
}
