package org.b.a.d;

/**
 * Stand-in for the obfuscated XMPP client library's IQ packet: its type and its error.
 */
public abstract class d extends h {
	/** IQ type: a = get, b = set, c = result, d = error. */
	public enum a { a, b, c, d }

	public a type = a.b;
	public n error;

	public a j() {
		return type;
	}

	public n o() {
		return error;
	}
}
