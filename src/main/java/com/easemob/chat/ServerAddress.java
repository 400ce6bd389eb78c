/*
 * Server host, port and transport; defaults to UDP, no host, port -1.
 */
package com.easemob.chat;

class ServerAddress {
	public enum TransportType {
		EUdp, ETcp
	}

	public String host = null;
	public int port = -1;
	public TransportType transport = TransportType.EUdp;

}
