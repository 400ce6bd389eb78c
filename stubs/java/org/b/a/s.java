package org.b.a;

/**
 * Stand-in for the obfuscated XMPP client library's packet base type (what its connection sends).
 */
public abstract class s {
}
