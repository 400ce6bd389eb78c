/*
 * Connection endpoint values that start as null or -1 until assigned.
 */
package com.easemob.chat;

class ConnectionSettings {
	public String host = null;
	public String localAddress = null;
	public int port = -1;
	public int localPort = -1;
	public short channelNumber = -1;
}
