/*
 * Packet handler that creates incoming call sessions for session-initiate and caller-relay
 * packets.
 */
package com.easemob.chat;

import d.a.a.a.a.a.a.a.a.j;
import d.a.a.a.a.a.a.a.a.k;

class SessionInitiateHandler extends XmppPacketHandler {
	final CallManager owner;

	SessionInitiateHandler(final CallManager callManager,
			final org.b.a.as connection) {
		super(connection);
		this.owner = callManager;
	}

	@Override
	public com.d.a.h handlePacket(final String sessionId,
			final k packet) {
		// The new IncomingCall takes the CallManager's current server and listener.
		return new IncomingCall(this, sessionId, connection)
				.setServer(owner.server)
				.setListener(owner.listener);
	}

	@Override
	protected boolean isCallRelated(final k packet) {
		final j type = packet.f();
		return (type == j.SESSION_INITIATE)
				|| (type == j.CALLER_RELAY);
	}
}
