package org.a.f;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the obfuscated ICE library's relayed-candidate socket and its TURN channel API. No
 * TURN traffic: confirm() plays the server's answer to a channel bind.
 */
public class q {
	/** A TURN channel bound to a peer. */
	public static class a_2 {
		private final int number;
		public final org.a.m peer;

		a_2(int number, org.a.m peer) {
			this.number = number;
			this.peer = peer;
		}

		public int b() {
			return number;
		}
	}

	/** Listener of channel binds: a = first notice, b = confirmed. */
	public interface b_2 {
		void a(a_2 channel);

		void b(a_2 channel);
	}

	private final org.a.m local;
	private final org.a.m server;
	private final List<b_2> listeners = new CopyOnWriteArrayList<b_2>();
	private int nextChannel = 0x4000;

	public q(org.a.m local, org.a.m server) {
		this.local = local;
		this.server = server;
	}

	/** The local relayed address. */
	public org.a.m a() {
		return local;
	}

	/** The TURN server's address. */
	public org.a.m b() {
		return server;
	}

	/** Binds a channel to the peer. */
	public synchronized a_2 a(org.a.m peer) {
		return new a_2(nextChannel++, peer);
	}

	public void a(b_2 listener) {
		listeners.add(listener);
	}

	public void b(b_2 listener) {
		listeners.remove(listener);
	}

	public void confirm(a_2 channel) {
		for (b_2 listener : listeners)
			listener.a(channel);
		for (b_2 listener : listeners)
			listener.b(channel);
	}
}
