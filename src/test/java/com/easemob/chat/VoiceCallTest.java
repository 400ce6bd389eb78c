/*
 * Tests outgoing voice calls through the CallManager singleton over a connected XMPP connection,
 * whose sent list records each outgoing packet. The listener turns each state change into a string
 * on a queue, and next waits up to 5 seconds for one, returning null on timeout. One test lets the
 * answer timeout expire; the other finishes ICE, feeds an accept packet and hangs up.
 */
package com.easemob.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.easemob.chat.core.XmppConnectionManager;

import d.a.a.a.a.a.a.a.a.j;
import d.a.a.a.a.a.a.a.a.k;
import d.a.a.a.a.a.a.a.a.s;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = Config.NONE, application = Application.class)
public class VoiceCallTest {
	private final BlockingQueue<String> states = new LinkedBlockingQueue<String>();
	private final CallManager calls = CallManager.getInstance();
	private List<org.b.a.s> sent;

	@Before
	public void setUp() throws Exception {
		XmppConnectionManager.getInstance().init("alice@chat.invalid/mobile", "token");
		XmppConnectionManager.getInstance().connectSync(true);
		sent = XmppConnectionManager.getInstance().getConnection().sent;
		// CallManager is a singleton shared across tests, so any earlier active session is dropped
		// and the listener is replaced.
		calls.activeSession = null;
		calls.listener = (state, error) -> states.add(state + " " + error);
	}

	@Test
	public void anUnansweredCallTimesOut() throws Exception {
		// A 100 ms answer timeout ends the unanswered call quickly; the packet sent after the
		// initiate carries the TIMEOUT reason.
		calls.answerTimeout = 100;
		calls.makeCall("bob").join();
		assertEquals(CallDirection.OUTGOING, calls.activeSession.getDirection());
		assertEquals(j.SESSION_INITIATE, ((k) sent.get(0)).f());
		assertEquals("DISCONNNECTED ERROR_NORESPONSE", next());
		assertEquals(s.TIMEOUT, ((k) sent.get(1)).reason);
	}

	@Test
	public void aCallConnectsIsAnsweredAndHungUp() throws Exception {
		calls.answerTimeout = 60000;
		calls.makeCall("bob").join();
		MediaSession call = calls.activeSession;
		SdkFragmentExample.connectDirect(call);
		assertEquals("CONNECTED ERROR_NONE", next());
		// The port comes from the candidate pair that connectDirect selects.
		assertEquals(40002, call.relayInfo.port);
		calls.packetHandler.a_(new k(j.CALL_ACCEPT, call.getSessionId(), "bob", "alice"));
		assertEquals("ACCEPTED ERROR_NONE", next());
		calls.endCall().join();
		assertEquals("DISCONNNECTED ERROR_NONE", next());
		assertEquals(s.SUCCESS, ((k) sent.get(1)).reason);
		// Hanging up clears the active session.
		assertNull(calls.activeSession);
	}

	private String next() throws InterruptedException {
		return states.poll(5, TimeUnit.SECONDS);
	}
}
