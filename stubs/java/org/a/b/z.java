package org.a.b;

/**
 * Stand-in for the obfuscated ICE library's remote candidate.
 */
public class z extends i {
	public z(h type, org.a.m address) {
		super(type, address);
	}
}
