package org.a.b;

/**
 * Stand-in for the obfuscated ICE library's processing state enum.
 */
public enum t {
	WAITING, RUNNING, COMPLETED, FAILED, TERMINATED
}
