package org.b.a.d;

/**
 * Stand-in for the obfuscated XMPP client library's packet error: its code.
 */
public class n {
	private final int code;

	public n(int code) {
		this.code = code;
	}

	public int c() {
		return code;
	}
}
