package org.b.a;

/**
 * Stand-in for one of the obfuscated XMPP client library's extension managers (ClassPreloader loads
 * it); its static setup registers it with the connection class, as the real one does.
 */
public class aa {
	static {
		org.b.a.as.managers.add(aa.class);
	}
}
