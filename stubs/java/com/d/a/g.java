package com.d.a;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the obfuscated Jingle call layer's packet handler on an XMPP connection: the calls
 * by session id; a session-initiate of a new session creates its call.
 */
public class g {
	protected Map<String, h> c = new ConcurrentHashMap<String, h>();
	protected org.b.a.as connection;

	public g(org.b.a.as conn) {
		connection = conn;
	}

	/** Processes a Jingle packet. */
	public void a_(org.b.a.d.h packet) {
		d.a.a.a.a.a.a.a.a.k jiq = (d.a.a.a.a.a.a.a.a.k) packet;
		if (jiq.f() == d.a.a.a.a.a.a.a.a.j.SESSION_INITIATE && !c.containsKey(jiq.b()))
			c.put(jiq.b(), handlePacket(jiq.b(), jiq));
	}

	/** Creates the call object for a new session. */
	public h handlePacket(String sid, d.a.a.a.a.a.a.a.a.k jiq) {
		return new a_2(this, sid, connection);
	}

	/** Creates and registers the call of a new session that this side starts. */
	public h createSession(String sid) {
		h call = handlePacket(sid, null);
		c.put(sid, call);
		return call;
	}

	/** Removes a call. */
	public void a(h call) {
		c.values().remove(call);
	}
}
