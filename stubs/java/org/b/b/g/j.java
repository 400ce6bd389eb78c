package org.b.b.g;

/**
 * Stand-in for one of the obfuscated XMPP client library's extension managers (ClassPreloader loads
 * it); its static setup registers it with the connection class, as the real one does.
 */
public class j {
	static {
		org.b.a.as.managers.add(j.class);
	}
}
