/*
 * Connection listener that ties call handling to the chat connection's lifecycle. On connect or
 * reconnect it sends CallManager's pending packet, clears it and calls onConnectionRestored. On
 * disconnect it ends the active session with CONNECTIVITY_ERROR and publishes DISCONNNECTED with
 * ERROR_TRANSPORT. Reconnecting and connecting events are ignored.
 */
package com.easemob.chat;

import com.easemob.chat.CallStateListener.CallError;
import com.easemob.chat.CallStateListener.CallState;
import com.easemob.chat.core.XmppConnectionManager;
import com.easemob.e.NetworkException;
import com.easemob.util.EMLog;

class SessionListener implements ConnectionListener {

	SessionListener(final CallManager callManager) {
		this.callManager = callManager;
	}

	@Override
	public void onConnected() {
		try {
			org.b.a.as connection = XmppConnectionManager.getInstance().getConnection();
			if (connection != null && callManager.pendingPacket != null)
				connection.a((org.b.a.s) callManager.pendingPacket);
			// Cleared even when the connection is null, so in that case the packet is dropped
			// without being sent.
			callManager.pendingPacket = null;
			callManager.onConnectionRestored();
		} catch (NetworkException e) {
			e.printStackTrace();
			EMLog.w(CallManager.TAG, e.getMessage());
		}
	}

	@Override
	public void onReconnected() {
		try {
			org.b.a.as connection = XmppConnectionManager.getInstance().getConnection();
			if (connection != null && callManager.pendingPacket != null)
				connection.a((org.b.a.s) callManager.pendingPacket);
			callManager.pendingPacket = null;
			callManager.onConnectionRestored();
		} catch (NetworkException e) {
			e.printStackTrace();
			EMLog.w(CallManager.TAG, e.getMessage());
		}
	}

	@Override
	public void onReconnecting() {
	}

	@Override
	public void onDisconnected(final String error) {
		// Read once into a local, so both calls act on the same session.
		MediaSession activeSession = callManager.activeSession;
		if (activeSession != null) {
			activeSession.a(d.a.a.a.a.a.a.a.a.s.CONNECTIVITY_ERROR);
			activeSession.updateState(CallState.DISCONNNECTED, CallError.ERROR_TRANSPORT);
		}
	}

	@Override
	public void onConnecting(final String address) {
	}

	final CallManager callManager;

}
