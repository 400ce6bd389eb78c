package com.easemob.chat;

import android.content.Context;

import com.easemob.chat.core.XmppConnectionManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Easemob SDK's chat helper: a user's JID, and the connection listeners told of a
 * new connection.
 */
class ChatHelper {
	private static final ChatHelper instance = new ChatHelper();
	final List<ConnectionListener> listeners = new CopyOnWriteArrayList<ConnectionListener>();

	static ChatHelper getInstance() {
		return instance;
	}

	static String toJid(String user) {
		return user + "@chat.invalid";
	}

	void notifyConnected(Context context, XmppConnectionManager manager) {
		for (ConnectionListener listener : listeners)
			listener.onConnected();
	}
}
