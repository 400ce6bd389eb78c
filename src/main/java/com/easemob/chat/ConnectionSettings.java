package com.easemob.chat;

/**
 * Fields of -1 or null mark values that have not been set.
 */
class ConnectionSettings {
	public String host = null;
	public String resource = null;
	public int port = -1;
	public int timeout = -1;
	public short flags = -1;
}
