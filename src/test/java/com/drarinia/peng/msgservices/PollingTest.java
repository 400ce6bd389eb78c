/*
 * Runs PollingService the way its alarm starts it and checks both outcomes of a poll. A message
 * that another account sends through the HTTP API must be stored in t_message. It must also raise
 * the havenewmsg broadcast and a shortcut-install broadcast, and post a sound-only notification
 * whose tap intent carries the same extras the chat tab uses. After the global token is replaced,
 * the next poll must log out: UserManager.instance is cleared, the timeout text is toasted, the
 * login screen is started and no alarm is left. poll reads its start intent from the pending
 * alarm, so it only works while polling is scheduled.
 */
package com.drarinia.peng.msgservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TabActivity;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.drarinia.peng.AppDriver;
import com.drarinia.peng.R;
import com.drarinia.peng.TestServer;
import com.drarinia.peng.activity.LoginActivity;
import com.drarinia.peng.b.UserManager;
import com.drarinia.peng.chatlist.ChatListActivity;
import com.drarinia.peng.chatlist.ConversationTest;
import com.drarinia.peng.database.PengDatabaseHelper;
import com.drarinia.peng.files.HttpClient;
import com.drarinia.peng.utils.Constants;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
public class PollingTest {
	private final AppDriver app = new AppDriver();
	/**
	 * The Robolectric application, used for preferences, the database and the broadcast,
	 * notification and alarm shadows.
	 */
	private final Application ctx = RuntimeEnvironment.getApplication();

	@Test
	public void newMessageIsStoredAndBroadcastThenExpiredLoginLogsOut() throws Exception {
		String me = TestServer.register("13600001201", "pw1201", "Mia", "0", "1991-01-01");
		String bob = TestServer.register("13600001202", "pw1202", "Bob", "1", "1990-01-01");
		TestServer.backend().makeFriends(me, bob);
		Activity main = app.login("13600001201", "pw1201");
		// the chat tab syncs the friends, whose messages polling keeps
		((ViewGroup) main.findViewById(R.id.manage_talk)).getChildAt(0).performClick();
		ListView chats = app.openTab((TabActivity) main).findViewById(R.id.list);
		// Waiting for two rows lets the friend sync finish before any message is sent.
		assertTrue(app.runUntil(() -> chats.getChildCount() == 2, 10000));
		// Turning off vibration for new messages leaves the notification with sound only, which
		// the DEFAULT_SOUND check below relies on.
		ctx.getSharedPreferences(Constants.GLSW_VOICE_SETUP_SHARE, 0).edit().putBoolean("bool_1_shock", false).commit();
		String msgId = send("13600001202", "pw1202", me, "hi Mia");
		// Mia answers in the conversation before the next poll; Bob's earlier message must still come
		int row = ((TextView) chats.getChildAt(0).findViewById(R.id.title)).getText().toString().equals("Bob") ? 0 : 1;
		chats.performItemClick(chats.getChildAt(row), row, row);
		ChatListActivity chat = (ChatListActivity) app.next(5000);
		ConversationTest.send(chat, "just a sec");
		// The reply must be marked sent (issucess "[1]") before polling starts, so the poll runs
		// after the user's own message has been stored.
		assertTrue(app.runUntil(() -> "[1]".equals(ConversationTest.column(chat, "issucess", "just a sec")), 9000));

		poll();
		PengDatabaseHelper db = PengDatabaseHelper.getInstance(ctx);
		// Matching on owner, sender and the id the server returned means only the polled message
		// can satisfy the query.
		String sql = "select content from t_message where user_id = '" + me + "' and from_id = '" + bob + "' and id = '" + msgId + "'";
		assertTrue(app.runUntil(() -> !db.queryFirstColumn(sql).isEmpty(), 10000));
		assertEquals("hi Mia", db.queryFirstColumn(sql).get(0));
		Intent broadcast = null;
		boolean badge = false;
		// Keeps the last havenewmsg broadcast and records whether any shortcut-install broadcast
		// was sent, in any order.
		for (Intent i : shadowOf(ctx).getBroadcastIntents()) {
			broadcast = "com.drarinia.peng.action.havenewmsg".equals(i.getAction()) ? i : broadcast;
			badge |= "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction());
		}
		// If no havenewmsg broadcast arrived, broadcast is still null and this line throws.
		// getIntExtra's default of 0 also makes a missing flag fail.
		assertEquals(2, broadcast.getIntExtra("flag", 0));
		assertTrue(badge);
		Notification note = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		assertEquals(Notification.DEFAULT_SOUND, note.defaults);
		// the notification opens the conversation with Bob's name, avatar and match time, as the chat tab does
		Intent open = shadowOf(note.contentIntent).getSavedIntent();
		for (String extra : new String[] { "from_id", "nick", "from_icon", "peng_time" }) {
			assertEquals(chat.getIntent().getStringExtra(extra), open.getStringExtra(extra));
		}

		// the login expires: the next poll gets 401002 and logs out to the login screen
		Constants.TOKEN = "expired";
		poll();
		assertTrue(app.runUntil(() -> UserManager.instance == null, 10000));
		assertEquals(Constants.RESULT_CODE_TIME_OUT_DESC, ShadowToast.getTextOfLatestToast());
		// getNextStartedActivity takes entries off a queue. The null after it shows the login
		// screen was the last activity started.
		assertEquals(LoginActivity.class.getName(), shadowOf(ctx).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(ctx).getNextStartedActivity());
		// No pending alarm means logging out also cancelled polling.
		assertNull(shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
	}

	/** Runs the service the way the polling alarm starts it. */
	private void poll() {
		AlarmManager alarms = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		// peekNextScheduledAlarm returns the earliest pending alarm. Its PendingIntent holds the
		// intent the service would receive, and this throws when no alarm is pending.
		Intent start = shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(PollingService.SERVICE_NAME, start.getAction());
		// create and startCommand call onCreate and onStartCommand directly with flags 0 and start
		// id 1. Any background work still needs runUntil.
		Robolectric.buildService(PollingService.class, start).create().startCommand(0, 1);
	}

	/** Another account logs in on its own and sends a text message; returns the message id. */
	private static String send(String phone, String password, String toId, String text) throws Exception {
		// Logs in with the MD5 of the password plus the fixed suffix; element 0 of data carries
		// token and expi.
		JSONObject user = new JSONObject((String) HttpClient.request(Constants.URL_Login,
				Map.<String, Object>of("phone", phone, "password", Backend.md5(password + "peng")))).getJSONArray("data").getJSONObject(0);
		String token = user.getString("token");
		// req_token is the MD5 of token, the suffix and expi, the same signing that
		// ProfileTest.api uses.
		String reply = (String) HttpClient.request(Constants.URL_SEND_CHAT_MSGS, Map.<String, Object>of("token", token, "req_token",
				Backend.md5(token + "peng" + user.getString("expi")), "to_id", toId, "type", "1", "content", text));
		return new JSONObject(reply).getJSONArray("data").getJSONObject(0).getString("id");
	}
}
