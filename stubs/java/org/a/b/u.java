package org.a.b;

import java.net.DatagramSocket;
import java.net.SocketAddress;
import java.net.SocketException;

/**
 * Stand-in for the obfuscated ICE library's local candidate: its (unbound) socket, and its base,
 * which is itself.
 */
public class u extends i {
	private DatagramSocket socket;

	public u(h type, org.a.m address) {
		super(type, address);
	}

	public synchronized DatagramSocket z() {
		try {
			if (socket == null)
				socket = new DatagramSocket((SocketAddress) null);
		} catch (SocketException e) {
			throw new IllegalStateException(e);
		}
		return socket;
	}

	public u c() {
		return this;
	}
}
