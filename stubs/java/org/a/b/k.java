package org.a.b;

/**
 * Stand-in for the obfuscated ICE library's candidate pair.
 */
public class k {
	private final u local;
	private final z remote;

	k(u local, z remote) {
		this.local = local;
		this.remote = remote;
	}

	/** Foundation. */
	public String s() {
		return local.a() + ":" + remote.a();
	}

	/** State. */
	public Object r() {
		return "SUCCEEDED " + local.e() + " -> " + remote.e();
	}
}
