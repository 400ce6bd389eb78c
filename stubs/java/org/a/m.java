package org.a;

import java.net.InetSocketAddress;

/**
 * Stand-in for the obfuscated ICE library's transport address: a socket address, b() its host.
 */
public class m extends InetSocketAddress {
	public m(String host, int port) {
		super(host, port);
	}

	public String b() {
		return getHostString();
	}
}
