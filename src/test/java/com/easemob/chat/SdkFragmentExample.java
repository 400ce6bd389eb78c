/*
 * Runs the chat jobs in order inside a single Robolectric test and prints each outcome with say,
 * with no assertions: login, test data, a video send, parcel round trips, class preloading, two
 * voice calls and logout. main runs the class through JUnitCore, prints the trace of each failure,
 * and exits with 0 on success or 1 otherwise. The steps share singletons such as MessageStore,
 * CallManager and the XMPP connection manager, so their order matters. The session logs in before
 * messages are generated and sent, and the call listener is set before the first call.
 * connectDirect is also used by VoiceCallTest to finish the ICE checks.
 */
package com.easemob.chat;

import android.app.Application;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.easemob.ResultCallback;
import com.easemob.SendCallback;

import d.a.a.a.a.a.a.a.a.j;
import d.a.a.a.a.a.a.a.a.k;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Runs the chat-SDK fragment's jobs on the stand-ins and prints what happens; main runs it in
 * Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = Config.NONE, application = Application.class)
public class SdkFragmentExample {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(SdkFragmentExample.class);
		for (Failure failure : result.getFailures())
			System.out.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ChatConfig.getInstance().appKey = "drarinia#peng";

		say("Login (ConnectTask)");
		ChatSession session = new ChatSession(context);
		session.createAccount("alice", "secret");
		say("  alice/wrong:  " + login(session, "alice", "wrong"));
		say("  alice/secret: " + login(session, "alice", "secret") + "; message store open for "
				+ MessageStore.getInstance().user + "; last login " + session.getLastLoginUser());

		say("Test data (TestDataGenerator)");
		TestDataGenerator.addTestConversations(2, 3);
		for (EMMessage message : MessageStore.getInstance().messages)
			say("  " + message);

		say("Video message: upload, thumbnail upload, send (ThumbnailUploadCallback)");
		File video = new File(context.getCacheDir(), "clip.mp4");
		File thumbnail = new File(context.getCacheDir(), "clip.jpg");
		// The files only need to exist; 4096 and 512 zero bytes are written.
		Files.write(video.toPath(), new byte[4096]);
		Files.write(thumbnail.toPath(), new byte[512]);
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VIDEO);
		message.setReceipt("bob");
		VideoMessageBody videoBody = new VideoMessageBody(video.getPath(), thumbnail.getPath(), 5);
		message.addBody(videoBody);
		// The message is printed right after this call, which relies on sendVideoMessage running
		// its callbacks before returning, as ThumbnailUploadCallbackTest also does.
		new MessageUploader().sendVideoMessage(message, new SendCallback() {
			public void onProgress(int progress, String status) {
				say("  progress " + progress);
			}

			public void onError(int code, String error) {
				say("  error " + code + ": " + error);
			}
		});
		say("  " + message + "; secret " + videoBody.secret);

		say("Parcel round trip (the body creators)");
		for (Parcelable body : new Parcelable[] { videoBody, new VoiceMessageBody("/sdcard/hello.amr", 3),
				new LocationMessageBody("Tiananmen, Beijing", 39.9087, 116.3975) }) {
			Parcel parcel = Parcel.obtain();
			parcel.writeParcelable(body, 0);
			parcel.setDataPosition(0);
			// Each body is read back with this class's loader, and the copy is printed through its
			// toString.
			Object copy = parcel.readParcelable(getClass().getClassLoader());
			parcel.recycle();
			say("  " + copy.getClass().getSimpleName() + " copy: " + copy);
		}

		say("Class preloading (ClassPreloader)");
		ClassPreloader.preloadClasses(context);
		say("  XMPP extension managers set up: " + org.b.a.as.managers);

		say("Voice call alice -> bob (SessionConnectThread, MediaSession, ConnectTimeoutTask, ReleaseThread)");
		final BlockingQueue<String> states = new LinkedBlockingQueue<String>();
		CallManager calls = CallManager.getInstance();
		// The listener queues each state with its error, so later steps can poll with a 5 s limit
		// instead of racing the call threads.
		calls.listener = (state, error) -> states.add(state + " " + error);
		// A 1000 ms answer timeout makes the first call end unanswered; the second call raises it
		// to 60000, so the accept arrives first.
		calls.answerTimeout = 1000;
		calls.makeCall("bob").join();
		say("  call " + calls.activeSession.getSessionId() + " offered; ICE picks a direct path");
		// Once connectDirect ends the checks, the session reports its state and its relayInfo
		// holds the host and port that are printed.
		connectDirect(calls.activeSession);
		say("  state " + states.poll(5, TimeUnit.SECONDS) + "; media on " + calls.activeSession.relayInfo.host
				+ ":" + calls.activeSession.relayInfo.port);
		say("  bob does not answer: state " + states.poll(5, TimeUnit.SECONDS));
		calls.answerTimeout = 60000;
		calls.makeCall("bob").join();
		MediaSession call = calls.activeSession;
		say("  call " + call.getSessionId() + " offered");
		connectDirect(call);
		say("  state " + states.poll(5, TimeUnit.SECONDS));
		// A k packet with CALL_ACCEPT for this session's id is passed straight to
		// packetHandler.a_, so no network is involved.
		calls.packetHandler.a_(new k(j.CALL_ACCEPT, call.getSessionId(), "bob@chat.invalid/mobile", "alice@chat.invalid/mobile"));
		say("  bob answers: state " + states.poll(5, TimeUnit.SECONDS));
		calls.endCall().join();
		say("  alice hangs up: state " + states.poll(5, TimeUnit.SECONDS));
		// The connection keeps each sent packet in its sent list, which is printed here.
		for (org.b.a.s packet : com.easemob.chat.core.XmppConnectionManager.getInstance().getConnection().sent)
			say("  sent " + packet);

		say("Logout (DisconnectThread)");
		// logout returns a thread; it is joined so the store and the last login are read after it
		// ends.
		session.logout().join();
		say("  message store open for " + MessageStore.getInstance().user + "; last login '"
				+ session.getLastLoginUser() + "'");
	}

	/**
	 * Joining the login thread makes the callback's write to outcome visible before it is
	 * returned; outcome stays null if neither callback runs.
	 */
	private static String login(ChatSession session, String user, String password) throws InterruptedException {
		final String[] outcome = new String[1];
		session.login(user, password, new ResultCallback() {
			public void onSuccess() {
				outcome[0] = "logged in";
			}

			public void onError(int code, String error) {
				outcome[0] = "error " + code + " " + error;
			}
		}).join();
		return outcome[0];
	}

	/** Plays the ICE checks: they choose a host pair and end. */
	static void connectDirect(MediaSession call) {
		// The agent from call.transport.a() gets one pair of host candidates for audio, on
		// loopback ports 40000 and 40002, and is then set to TERMINATED.
		org.a.b.a_2 agent = call.transport.a();
		agent.select("audio", new org.a.b.u(org.a.b.h.HOST_CANDIDATE, new org.a.m("127.0.0.1", 40000)),
				new org.a.b.z(org.a.b.h.HOST_CANDIDATE, new org.a.m("127.0.0.1", 40002)));
		agent.setState(org.a.b.t.TERMINATED);
	}

	private static void say(String line) {
		System.out.println(line);
	}
}
