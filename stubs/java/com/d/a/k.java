package com.d.a;

/**
 * Stand-in for the obfuscated Jingle call layer's STUN/TURN server address.
 */
public class k {
	public final String stunHost;
	public final String turnHost;

	private k(String stunHost, String turnHost) {
		this.stunHost = stunHost;
		this.turnHost = turnHost;
	}

	public static k a(String stunHost, String turnHost) {
		return new k(stunHost, turnHost);
	}
}
