package com.d.a;

import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for the obfuscated Jingle call layer's ICE wrapper: it owns the ICE agent and names its
 * media streams. No candidates are gathered.
 */
public class c_2 {
	private final org.a.b.a_2 agent;
	private final List<String> names = new ArrayList<String>();
	public final k server;

	public c_2(boolean controlling, k server) {
		agent = new org.a.b.a_2(controlling);
		this.server = server;
	}

	/** Creates the named media streams. */
	public void a(Collection<String> streamNames) throws IOException {
		for (String name : streamNames) {
			names.add(name);
			agent.createStream(name);
		}
	}

	public org.a.b.a_2 a() {
		return agent;
	}

	/** Adds a listener of the agent's state changes. */
	public void a(PropertyChangeListener listener) {
		agent.addStateListener(listener);
	}

	public Iterable<String> c() {
		return names;
	}

	/** Frees the agent. */
	public void d() {
		agent.free();
	}
}
