package com.easemob.chat;

/**
 * Stand-in for the Easemob SDK's connection listener.
 */
interface ConnectionListener {
	void onConnected();

	void onReconnected();

	void onReconnecting();

	void onDisconnected(String error);

	void onConnecting(String address);
}
