package org.a.b;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the obfuscated ICE library's agent: media streams, selected candidates, and the
 * processing state whose changes go to the listeners. No checks run: whoever plays the network
 * sets the selection and the state (select, setState).
 */
public class a_2 {
	private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);
	private final List<s> streams = new ArrayList<s>();
	private final Map<String, u> local = new HashMap<String, u>();
	private final Map<String, z> remote = new HashMap<String, z>();
	private t state = t.WAITING;
	public final boolean controlling;

	public a_2(boolean controlling) {
		this.controlling = controlling;
	}

	public void createStream(String name) {
		streams.add(new s(name));
	}

	public void addStateListener(PropertyChangeListener listener) {
		listeners.addPropertyChangeListener(listener);
	}

	/** The pair the checks chose for a stream. */
	public void select(String stream, u localCandidate, z remoteCandidate) {
		local.put(stream, localCandidate);
		remote.put(stream, remoteCandidate);
		d(stream).pairs.add(new k(localCandidate, remoteCandidate));
		d(stream).component.remote.add(remoteCandidate);
	}

	public void setState(t newState) {
		t old = state;
		state = newState;
		listeners.firePropertyChange("IceProcessingState", old, newState);
	}

	public List<s> k() {
		return streams;
	}

	public u e(String stream) {
		return local.get(stream);
	}

	public z f(String stream) {
		return remote.get(stream);
	}

	public s d(String name) {
		for (s stream : streams)
			if (stream.a().equals(name))
				return stream;
		return null;
	}

	public t d() {
		return state;
	}

	/** Hands the chosen path over to the media (the stand-in holds no sockets to give up). */
	public void w() {
	}

	public void free() {
		streams.clear();
		local.clear();
		remote.clear();
	}
}
