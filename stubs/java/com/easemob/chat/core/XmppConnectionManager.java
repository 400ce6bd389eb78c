package com.easemob.chat.core;

import com.easemob.e.EMAuthenticationException;
import com.easemob.e.NetworkException;

/**
 * Stand-in for the Easemob SDK's XMPP connection manager: one connection a login, opened with the
 * login's token; nothing goes on the wire.
 */
public class XmppConnectionManager {
	private static final XmppConnectionManager instance = new XmppConnectionManager();
	private String jid;
	private String token;
	private volatile org.b.a.as connection;

	public static XmppConnectionManager getInstance() {
		return instance;
	}

	/** The account of the next connection: its JID with resource, and the login's token (null: none). */
	public void init(String jid, String token) {
		this.jid = jid;
		this.token = token;
	}

	public void connectSync(boolean notify) throws EMAuthenticationException {
		if (token == null)
			throw new EMAuthenticationException("not authenticated: " + jid);
		connection = new org.b.a.as(jid);
	}

	public org.b.a.as getConnection() throws NetworkException {
		if (connection == null)
			throw new NetworkException("not connected");
		return connection;
	}

	public void disconnect() {
		connection = null;
	}
}
