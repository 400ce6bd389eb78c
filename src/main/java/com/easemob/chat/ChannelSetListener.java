/*
 * Tracks a relay channel number for a MediaSession. It acts only on the channel set it was created
 * for. When that set is confirmed, it stores the number in the session's relay settings and
 * reports the session connected. connectRelay creates one instance for each relayed remote
 * candidate.
 */
package com.easemob.chat;

import com.easemob.util.EMLog;

class ChannelSetListener implements org.a.f.q.b_2{

	
	ChannelSetListener(final MediaSession session,final org.a.f.q.a_2 expectedChannel,final org.a.f.q channel,final org.a.b.a_2 peerSession){
		this.session=session;
		this.expectedChannel=expectedChannel;
		this.channel=channel;
		this.peerSession=peerSession;
	}
	
	
	/**
	 * Only logs when the channel set matches; nothing is stored or notified here.
	 */
	@Override
	public void a(org.a.f.q.a_2 channelSet) {
		if(expectedChannel==channelSet){
			EMLog.d(MediaSession.TAG, "channelSetConfirmed with channel number : " +  (short)channelSet.b());
		}
	}

	/**
	 * The comparison is by identity, so events for any other channel set are ignored. On a match
	 * the number is stored, cast to short, before onConnected runs, so the relayInfo handed to the
	 * callback already carries it.
	 */
	@Override
	public void b(org.a.f.q.a_2 channelSet) {
		if(expectedChannel==channelSet){
			session.relayInfo.channelNumber = (short)channelSet.b();
			EMLog.d(MediaSession.TAG,"channelSetConfirmed with channel number : " + session.relayInfo.channelNumber);
			channel.b(this);
			peerSession.w();
			session.onConnected();
		}
	}
	
	final MediaSession session;
	private final org.a.f.q.a_2 expectedChannel;
	private final org.a.f.q channel;
	private final org.a.b.a_2 peerSession;
}
