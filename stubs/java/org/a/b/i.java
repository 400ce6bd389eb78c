package org.a.b;

/**
 * Stand-in for the obfuscated ICE library's candidate: its type and transport address.
 */
public abstract class i {
	private final h type;
	private final org.a.m address;

	protected i(h type, org.a.m address) {
		this.type = type;
		this.address = address;
	}

	public h a() {
		return type;
	}

	public org.a.m e() {
		return address;
	}

	@Override
	public String toString() {
		return type + " " + address;
	}
}
