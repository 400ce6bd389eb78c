package org.b.b.e.b;

/**
 * Stand-in for one of the obfuscated XMPP client library's extension managers (ClassPreloader loads
 * it); its static setup registers it with the connection class, as the real one does.
 */
public class a_2 {
	static {
		org.b.a.as.managers.add(a_2.class);
	}
}
