package com.d.a;

/**
 * Stand-in for the obfuscated Jingle call layer's default call: handler, own and peer JID,
 * connection, state and session id; a(reason) closes it.
 */
public class a_2 implements h {
	/** Call state. */
	public enum a_3 { PENDING, CLOSED }

	protected g l;
	protected String m_2;
	protected String n;
	protected org.b.a.as o;
	protected a_3 p = a_3.PENDING;
	protected String q;

	public a_2(g handler, String sid, org.b.a.as conn) {
		l = handler;
		q = sid;
		o = conn;
		m_2 = conn.getUser();
	}

	/** Closes the call: session-terminate with the reason to the peer, state CLOSED, off the handler. */
	protected void a(d.a.a.a.a.a.a.a.a.s reason) {
		o.a(d.a.a.a.a.a.a.a.a.m.a(m_2, q, n, reason, null));
		p = a_3.CLOSED;
		l.a(this);
	}
}
