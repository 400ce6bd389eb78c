/*
 * Tests chat login and logout by calling run() on ConnectTask and DisconnectThread directly on the
 * test thread, so their callbacks and side effects are visible as soon as run returns. setUp sets
 * the app key and creates the account before each test. outcomes collects the callback results in
 * order as strings.
 */
package com.easemob.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.easemob.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = Config.NONE, application = Application.class)
public class ConnectTaskTest {
	private final List<String> outcomes = new ArrayList<String>();
	private final ResultCallback callback = new ResultCallback() {
		public void onSuccess() {
			outcomes.add("ok");
		}

		public void onError(int code, String message) {
			outcomes.add(code + " " + message);
		}
	};
	private ChatSession session;

	@Before
	public void setUp() {
		ChatConfig.getInstance().appKey = "drarinia#peng";
		session = new ChatSession(RuntimeEnvironment.getApplication());
		session.createAccount("alice", "secret");
	}

	@Test
	public void loginThenDisconnect() {
		new ConnectTask(session, "alice", "secret", true, callback).run();
		assertEquals("[ok]", outcomes.toString());
		assertEquals("alice", MessageStore.getInstance().user);
		// A login passes the token manager's current token into the message store's upload info.
		assertEquals(TokenManager.getInstance().getToken(), MessageStore.getInstance().uploadInfo.token);
		assertEquals("alice", session.getLastLoginUser());

		// Disconnecting clears the connection manager, the store's user and the upload size, and
		// sets the last login user to an empty string rather than null.
		new DisconnectThread(session).run();
		assertNull(session.connectionManager);
		assertNull(MessageStore.getInstance().user);
		assertEquals(0, ChatConfig.getInstance().uploadSize);
		assertEquals("", session.getLastLoginUser());
	}

	@Test
	public void wrongPasswordGivesItsMessage() {
		new ConnectTask(session, "alice", "wrong", true, callback).run();
		// A wrong password is reported as code -1 with its message, and loggedIn stays false.
		assertEquals("[-1 用户名或密码错误]", outcomes.toString());
		assertFalse(session.loggedIn);
	}
}
