/*
 * Runs one call's media session by reacting to property changes from the agent behind its
 * transport. It logs candidates and check lists, and on failure or termination it ends the session
 * and publishes DISCONNNECTED. The three connect methods fill relayInfo from the audio stream's
 * candidates, then onConnected hands relayInfo to the RelayHandler. State reaches the
 * CallStateListener only while this session is CallManager's active one. The setters return this,
 * so transport, callback, listener and candidates can be chained after construction.
 */
package com.easemob.chat;

import com.easemob.chat.CallStateListener.CallError;
import com.easemob.chat.CallStateListener.CallState;
import com.easemob.util.EMLog;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

class MediaSession extends com.d.a.a_2 implements PropertyChangeListener {

	/**
	 * The handler's session is left untouched when CallManager reports a call in progress.
	 */
	protected MediaSession(final XmppPacketHandler handler, final String id, final org.b.a.as connection) {
		super(handler, id, connection);
		if (!CallManager.getInstance().isInCall())
			handler.setSession(this);
	}

	/**
	 * Logs a value from the agent's first stream, the new state, and the agent's local and remote
	 * candidate for every string the transport's c() returns. An empty stream list throws in the
	 * first lookup; that exception is swallowed so the rest still logs.
	 */
	private void logCandidates(PropertyChangeEvent event) {
		org.a.b.a_2 agent = (org.a.b.a_2) event.getSource();
		try {
			EMLog.i(TAG, agent.k().iterator().next().i()
					.toString());
		} catch (Exception e) {
		}
		EMLog.i(TAG, (new StringBuilder("New State: ")).append(
				event.getNewValue()).toString());
		for (String s : transport.c()) {
			EMLog.i(TAG, (new StringBuilder("Stream          : ")).append(s)
					.toString());
			EMLog.i(TAG, (new StringBuilder("Local Candidate : ")).append(
					agent.e(s)).toString());
			EMLog.i(TAG, (new StringBuilder("Remote Candidate: ")).append(
					agent.f(s)).toString());
		}

	}

	/**
	 * Stores the transport and passes this session to it. It must be set before propertyChange,
	 * logCandidates or any connect method runs, since they all use transport without a null check.
	 */
	MediaSession setTransport(com.d.a.c_2 t) {
		transport = t;
		transport.a(this);
		return this;
	}

	MediaSession setCallback(RelayHandler cb) {
		callback = cb;
		return this;
	}

	MediaSession setStateListener(CallStateListener listener) {
		stateListener = listener;
		return this;
	}

	MediaSession setCandidates(org.a.m candidates[]) {
		this.candidates = candidates;
		return this;
	}

	/**
	 * Both packet hooks ignore the message in this class.
	 */
	public void handlePacket(d.a.a.a.a.a.a.a.a.k msg) {
	}

	public void handleReply(d.a.a.a.a.a.a.a.a.k msg) {
	}

	/**
	 * For any session that is not CallManager's active one, this is a no-op: even the state field
	 * keeps its old value.
	 */
	protected void updateState(CallState state, CallError error) {
		if (CallManager.getInstance().getActiveSession() == this) {
			this.state = state;
			if (stateListener != null)
				stateListener.onCallStateChanged(state, error);
		}
	}

	/**
	 * Releases resources first, then lets the superclass handle the reason, then forces
	 * DISCONNNECTED without notifying the listener. Callers such as onFailed, onTimeout and
	 * finishCall follow up with updateState.
	 */
	@Override
	protected void a(d.a.a.a.a.a.a.a.a.s reason) {
		releaseResources();
		super.a(reason);
		state = CallState.DISCONNNECTED;
	}

	/**
	 * Only called once the agent reaches COMPLETED. The first pass logs two values for each pair
	 * of each stream; the second prints each stream's check list.
	 */
	protected void logCheckLists(PropertyChangeEvent event) {
		org.a.b.a_2 agent = (org.a.b.a_2) event.getSource();
		List<org.a.b.s> streams = agent
				.k();
		for (org.a.b.s iceStream : streams) {
			String stream = iceStream.a();
			EMLog.i(TAG, "Pairs selected for stream: " + stream);
			for (org.a.b.k pair : iceStream.b()) {
				String foundation = pair.s();
				EMLog.i(TAG,foundation + ": " + pair.r());
			}
		}
		EMLog.i(TAG,"Printing the completed check lists:");
		for (org.a.b.s iceStream : streams) {
			String stream = iceStream.a();
			EMLog.i(TAG,"Check list for  stream: " + stream);
			EMLog.i(TAG,iceStream.i().toString());
		}

	}

	/**
	 * relayInfo and callback must already be set, as neither is checked for null here.
	 */
	protected void onConnected() {
		updateState(CallState.CONNECTED, CallError.ERROR_NONE);
		callback.onRelayReady(relayInfo);
	}

	/**
	 * Ends the session with CONNECTIVITY_ERROR, then publishes ERROR_TRANSPORT. The event is not
	 * read.
	 */
	protected void onFailed(PropertyChangeEvent event) {
		failed = true;
		a(d.a.a.a.a.a.a.a.a.s.CONNECTIVITY_ERROR);
		updateState(CallState.DISCONNNECTED, CallError.ERROR_TRANSPORT);
	}

	/**
	 * If both audio candidates exist, a local RELAYED_CANDIDATE disables direct use and goes to
	 * onRelayCandidate; any other type goes to onDirectCandidate. If either candidate is missing,
	 * the session ends only when established is false.
	 */
	protected void onTerminated(PropertyChangeEvent event) {
		failed = true;
		org.a.b.a_2 agent = (org.a.b.a_2) event.getSource();
		org.a.b.u local = agent
				.e("audio");
		org.a.b.z remote = agent
				.f("audio");
		if (local != null && remote != null) {
			EMLog.i("local socket address", local.z().getLocalAddress().toString());
			if (local.a() == org.a.b.h.RELAYED_CANDIDATE) {
				directAllowed = false;
				agent.d("audio");
				EMLog.i(TAG,"local candidate is relay type!");
				onRelayCandidate();
			} else {
				onDirectCandidate();
			}
		} else if (!established) {
			a(d.a.a.a.a.a.a.a.a.s.FAILED_TRANSPORT);
			updateState(CallState.DISCONNNECTED, CallError.ERROR_TRANSPORT);
		}
	}

	/**
	 * Subclass hooks chosen by onTerminated; both do nothing here.
	 */
	protected void onRelayCandidate() {
	}

	protected void onDirectCandidate() {
	}

	/**
	 * Every event is logged first. Then the agent's current state, not the event's new value,
	 * selects the handler; states other than COMPLETED, FAILED and TERMINATED are only logged.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		org.a.b.a_2 source = (org.a.b.a_2) event
				.getSource();
		logCandidates(event);
		org.a.b.t state = source.d();
		if (state == org.a.b.t.COMPLETED)
			logCheckLists(event);
		else if (state == org.a.b.t.FAILED)
			onFailed(event);
		else if (state == org.a.b.t.TERMINATED)
			onTerminated(event);
	}

	String getSessionId() {
		return q;
	}

	CallDirection getDirection() {
		return direction;
	}

	/**
	 * Called by ConnectTimeoutTask; the session ends with TIMEOUT and reports ERROR_NORESPONSE.
	 */
	void onTimeout() {
		a(d.a.a.a.a.a.a.a.a.s.TIMEOUT);
		updateState(CallState.DISCONNNECTED, CallError.ERROR_NORESPONSE);
	}

	CallState getState() {
		return state;
	}

	
	/**
	 * Builds a BUSY message from the inherited m_2, q and n, passes it to o.a, sets p to CLOSED
	 * and calls l.a with this. Unlike a(reason), it calls neither releaseResources nor
	 * updateState.
	 */
	public void rejectBusy(){
		o.a(d.a.a.a.a.a.a.a.a.m.a(this.m_2, this.q, this.n, d.a.a.a.a.a.a.a.a.s.BUSY, null));
		p=com.d.a.a_2.a_3.CLOSED;
		l.a(this);
	}
	/**
	 * Hang up current session and notify the peer
	 */
	void finishCall() {
		// CONNECTED or ACCEPTED ends with SUCCESS; any other state, such as IDLE, ends with
		// DECLINE. Both report ERROR_NONE.
		if (state == CallState.CONNECTED || state == CallState.ACCEPTED) {
			a(d.a.a.a.a.a.a.a.a.s.SUCCESS);
			updateState(CallState.DISCONNNECTED, CallError.ERROR_NONE);
		} else {
			a(d.a.a.a.a.a.a.a.a.s.DECLINE);
			updateState(CallState.DISCONNNECTED, CallError.ERROR_NONE);
		}
	}

	/**
	 * Scans the candidates from checklist.a(1).e(). For each relayed one it rebuilds relayInfo:
	 * server host and port come from relay.b(), local ones from relay.a(). It then attaches a
	 * ChannelSetListener for the channel bound to the remote address. With several relayed
	 * candidates the last one wins. onConnected fires later from the listener, not here. The local
	 * candidate is assumed castable to org.a.b.y.
	 */
	protected void connectRelay() {
		EMLog.d(TAG, "connect to relay server");
		org.a.b.a_2 agent = transport.a();
		org.a.b.u local = agent
				.e("audio");
		org.a.b.z remote = agent
				.f("audio");

		org.a.b.s checklist = agent
				.d("audio");
		EMLog.i(TAG, "local candidate is relay type!");

		for (org.a.b.z candidate : checklist.a(1).e()) {
			EMLog.i(TAG, "remote candidate : " + candidate.toString());
			if (candidate.a() == org.a.b.h.RELAYED_CANDIDATE) {
				relayInfo = new ConnectionSettings();
				org.a.f.q relay = ((org.a.b.y) local)
						.y();
				relayInfo.host = relay.b().b();
				relayInfo.port = relay.b().getPort();
				relayInfo.localPort = relay.a().getPort();
				relayInfo.localAddress = relay.a().b();
				org.a.f.q.a_2 chan = relay.a(remote.e());
				EMLog.i(TAG, "binding the peer address : "
						+ remote.e());
				relay.a(new ChannelSetListener(this, chan, relay, agent));
				EMLog.i(TAG, "local port : " + relayInfo.localPort
						+ " local address : " + relayInfo.localAddress
						+ " server port : " + relayInfo.port
						+ " server address : " + relayInfo.host
						+ " channel number : " + relayInfo.channelNumber);
			}
		}

	}

	/**
	 * Does nothing unless both audio candidates exist. The local endpoint comes from the relay
	 * when the local candidate is relayed, and from the candidate otherwise; host and port are the
	 * remote candidate's. onConnected runs synchronously, so the log after it shows the final
	 * values.
	 */
	protected void connectPeer() {
		EMLog.d(TAG, "connect to peer");
		org.a.b.a_2 agent = transport.a();
		org.a.b.u local = agent
				.e("audio");
		org.a.b.z remote = agent
				.f("audio");

		if (local == null || remote == null) {
			return;
		} else {
			relayInfo = new ConnectionSettings();

			if (local.a() == org.a.b.h.RELAYED_CANDIDATE) {
				org.a.f.q relay = ((org.a.b.y) local)
						.y();
				relayInfo.localPort = relay.a().getPort();
				relayInfo.localAddress = relay.a().b();
			} else {

				relayInfo.localPort = local
						.c().e().getPort();
				relayInfo.localAddress = local
						.c().e().b();
			}
			relayInfo.port = remote.e().getPort();
			relayInfo.host = remote.e().b();

			agent.w();
			// Set to -1 here, because no ChannelSetListener confirms a channel on this path.
			relayInfo.channelNumber = -1;
			onConnected();
			EMLog.i(TAG, "local port : " + relayInfo.localPort
					+ " local address : " + relayInfo.localAddress
					+ " server port : " + relayInfo.port
					+ " server address : " + relayInfo.host
					+ " channel number : " + relayInfo.channelNumber);
		}

	}

	/**
	 * Works like connectRelay, but host and port come from the relayed remote candidate itself. No
	 * channel listener is attached, and onConnected runs at once with the values from the last
	 * relayed candidate found.
	 */
	protected void connectPeerRelay() {
		EMLog.d(TAG, "connect to peer relay");
		org.a.b.a_2 agent = transport.a();
		org.a.b.u local = agent
				.e("audio");
		agent.f("audio");

		org.a.b.s checklist = agent
				.d("audio");
		EMLog.i(TAG, "local candidate is relay type!");

		for (org.a.b.z candidate : checklist.a(1).e()) {
			EMLog.i(TAG, "remote candidate : " + candidate.toString());
			if (candidate.a() == org.a.b.h.RELAYED_CANDIDATE) {
				relayInfo = new ConnectionSettings();
				org.a.f.q relay = ((org.a.b.y) local)
						.y();
				relayInfo.host = candidate.e().b();
				relayInfo.port = candidate.e().getPort();
				relayInfo.localPort = relay.a().getPort();
				relayInfo.localAddress = relay.a().b();
			}
		}
		onConnected();
		EMLog.i(TAG, "local port : " + relayInfo.localPort
				+ " local address : " + relayInfo.localAddress + " server port : "
				+ relayInfo.port + " server address : " + relayInfo.host
				+ " channel number : " + relayInfo.channelNumber);

	}

	/**
	 * Transport and callback are null-checked so this can run before the setters; the handler's
	 * session is cleared in every case.
	 */
	protected void releaseResources() {
		if (transport != null) {
			transport.d();
		}
		if (callback != null) {
			callback.release();
		}
		((XmppPacketHandler) l).setSession(null);
	}

	static final String TAG = MediaSession.class.getSimpleName();

	/**
	 * Starts true; onTerminated clears it when the local audio candidate is relayed.
	 */
	protected boolean directAllowed = true;

	protected com.d.a.c_2 transport = null;

	/**
	 * Set by onFailed and onTerminated. established is read only in onTerminated, to decide
	 * whether missing candidates end the session.
	 */
	protected boolean failed;
	protected boolean established;
	/**
	 * Each connect method replaces this; channelNumber comes from ChannelSetListener, or is -1
	 * after connectPeer.
	 */
	protected ConnectionSettings relayInfo;


	protected d.a.a.a.a.a.a.a.a.k pendingMessage = null;


	protected CallStateListener stateListener = null;

	/**
	 * Starts IDLE. updateState changes it only for the active session, while a(reason) always sets
	 * DISCONNNECTED.
	 */
	protected CallState state = CallState.IDLE;

	protected org.a.m candidates[];

	CallDirection direction = null;

	protected RelayHandler callback;

}
