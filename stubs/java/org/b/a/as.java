package org.b.a;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the obfuscated XMPP client library's connection: it keeps the packets sent on it;
 * nothing goes on the wire.
 */
public class as {
	/** The extension managers whose static setup has run (they register with the connection class). */
	public static final List<Class<?>> managers = new CopyOnWriteArrayList<Class<?>>();

	public final List<s> sent = new CopyOnWriteArrayList<s>();
	private final String user;

	public as(String user) {
		this.user = user;
	}

	/** The JID this connection is logged in as. */
	public String getUser() {
		return user;
	}

	/** Sends a packet. */
	public void a(s packet) {
		sent.add(packet);
	}
}
