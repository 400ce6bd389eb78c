/*
 * Logs the session out: beforeLogout, disconnect, then clears the connection manager, message
 * store, login info, upload size and stored credentials.
 */
package com.easemob.chat;

import com.easemob.util.EMLog;

class DisconnectThread extends Thread {
	final ChatSession session;

	DisconnectThread(final ChatSession session) {
		this.session = session;
	}

	@Override
	public void run() {
		session.beforeLogout();
		try {
			// A disconnect failure is only printed, so the cleanup below still runs.
			session.connectionManager.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		session.connectionManager = null;
		EMLog.i("Session", "EaseMobChatService disconnected.");
		if (MessageStore.getInstance() != null)
			MessageStore.getInstance().close();
		ChatConfig.getInstance().loginInfo = null;
		ChatConfig.getInstance().uploadSize = 0;
		session.setLastLoginUser("");
		session.setLastLoginPassword("");
	}
}
