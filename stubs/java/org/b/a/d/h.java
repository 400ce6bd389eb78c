package org.b.a.d;

/**
 * Stand-in for the obfuscated XMPP client library's packet.
 */
public abstract class h extends org.b.a.s {
}
