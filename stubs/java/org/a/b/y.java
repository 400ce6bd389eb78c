package org.a.b;

/**
 * Stand-in for the obfuscated ICE library's relayed local candidate: its relayed socket.
 */
public class y extends u {
	private final org.a.f.q relay;

	public y(org.a.f.q relay) {
		super(h.RELAYED_CANDIDATE, relay.a());
		this.relay = relay;
	}

	public org.a.f.q y() {
		return relay;
	}
}
