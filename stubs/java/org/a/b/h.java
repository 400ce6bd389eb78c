package org.a.b;

/**
 * Stand-in for the obfuscated ICE library's candidate type enum.
 */
public enum h {
	HOST_CANDIDATE, RELAYED_CANDIDATE
}
