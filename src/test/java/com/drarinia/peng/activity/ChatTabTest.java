/*
 * Drives the main screen's chat tab under Robolectric against the in-process test server, reading
 * results from row views. Each test seeds the server first: friends() registers an account named
 * Ann plus friends on the following phone numbers and befriends each with Ann. openChatTab() then
 * logs in through AppDriver and opens the tab. The tests check the recent-conversation list (new
 * message, pin, delete, open) or the contacts list (grouping, avatars, index bar, search, share
 * mode). Background loading is awaited with app.runUntil and a time limit before each assertion.
 */
package com.drarinia.peng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TabActivity;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarinia.peng.AppDriver;
import com.drarinia.peng.R;
import com.drarinia.peng.TestServer;
import com.drarinia.peng.chatlist.ChatListActivity;
import com.drarinia.peng.chatlist.FriendsDetailActivity;
import com.drarinia.peng.database.PengDatabaseHelper;
import com.drarinia.peng.msgservices.PollingService;
import com.drarinia.peng.search.ProfileTest;
import com.drarinia.peng.utils.Constants;
import com.drarinia.peng.wight.SlideView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatTabTest {
	/**
	 * A field initialiser, so JUnit's new instance per test gives every test its own driver.
	 */
	private final AppDriver app = new AppDriver();
	/**
	 * Shared context for the database helper, the AlarmManager shadow and the record of started
	 * activities.
	 */
	private final Application ctx = RuntimeEnvironment.getApplication();

	@Test
	public void recentConversations() throws Exception {
		// ids[0] is Ann (…1001), ids[1] Ben (…1002) and ids[2] Cat (…1003), in the order friends()
		// registered them.
		String[] ids = friends("13600001001", "Ben", "Cat");
		ChatActivity chat = openChatTab("13600001001");
		ListView list = chat.findViewById(R.id.list);
		// the assistant, Ben and Cat: one row each, from the peng rows the friends sync wrote
		assertTrue(app.runUntil(() -> list.getChildCount() == 3, 10000));
		// Ben's account (13600001002) sends Ann a text through the server API, so the server holds
		// a message the app has not fetched yet.
		ProfileTest.api("13600001002", Constants.URL_SEND_CHAT_MSGS, "to_id", ids[0], "type", "1", "content", "hello Ann");
		// The poll is not waited for; the next step takes the alarm the login scheduled instead.
		AlarmManager alarms = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		// The saved intent inside the scheduled PendingIntent starts PollingService directly, so
		// the poll runs at once and fetches Ben's message.
		Robolectric.buildService(PollingService.class, shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation)
				.getSavedIntent()).create().startCommand(0, 1);
		// row() is called again inside the condition because rows are rebound as the list
		// refreshes, so an earlier reference may be stale.
		assertTrue(app.runUntil(() -> row(list, "Ben") != null && text(row(list, "Ben"), R.id.msg).equals("hello Ann"), 10000));
		// unread: the message and the peng greeting row
		assertEquals("2", text(row(list, "Ben"), R.id.tv_msg_tip));

		// A leftward drag slides the row open to reveal its buttons; a positive scrollX shows that
		// it moved.
		swipe(list, row(list, "Cat"));
		assertTrue(row(list, "Cat").getScrollX() > 0);
		// The pin button leaves all three rows but moves Cat to the first position.
		row(list, "Cat").findViewById(R.id.top).performClick();
		assertTrue(app.runUntil(() -> list.getChildCount() == 3 && text(list.getChildAt(0), R.id.title).equals("Cat"), 5000));

		// Ben's row is opened the same way so that its delete button can be clicked.
		swipe(list, row(list, "Ben"));
		row(list, "Ben").findViewById(R.id.holder).performClick();
		// Deleting removes the row, leaving the assistant and Cat.
		assertTrue(app.runUntil(() -> list.getChildCount() == 2 && row(list, "Ben") == null, 5000));
		// The local store must hold no message from or to Ben any more; the id is placed straight
		// into the SQL text.
		assertTrue(PengDatabaseHelper.getInstance(ctx).queryFirstColumn("select id from t_message where from_id = '"
				+ ids[1] + "' or to_id = '" + ids[1] + "'").isEmpty());

		// After the delete, Cat is pinned and so is child 0; the intent must therefore carry her
		// id, ids[2].
		list.performItemClick(list.getChildAt(0), 0, 0);
		// getNextStartedActivity consumes the recorded intent, so each start is read once.
		Intent open = shadowOf(ctx).getNextStartedActivity();
		assertEquals(ChatListActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(ids[2], open.getStringExtra("from_id"));
	}

	@Test
	public void contactsGroupedSearchedAndShared() throws Exception {
		// Latin and Chinese nicks are mixed so that grouping by pinyin initial is exercised. Amy
		// is the fifth friend, which gives her phone 13600001106.
		friends("13600001101", "王五", "Bo", "孙七", "陈一", "Amy", "郭四", "李四", "黄五", "邓二", "方三");
		// Amy uploads an icon so that her row must load a real avatar instead of the placeholder.
		ProfileTest.api("13600001106", Constants.URL_UPDATEUSER, "icon", ProfileTest.PNG); // Amy's avatar
		ChatActivity chat = openChatTab("13600001101");
		chat.findViewById(R.id.rb_contacts).performClick();
		ListView list = chat.findViewById(R.id.list_right);
		// the assistant's header row, then the ten friends grouped by the first letter of their pinyin
		assertTrue(app.runUntil(() -> list.getCount() == 11, 10000));
		assertEquals("碰小助手", text(list.getChildAt(0), R.id.name));
		// Amy sorts first under "A" and so sits right after the header at position 1.
		assertTrue(app.runUntil(() -> avatarShown(list.getChildAt(1)), 10000));
		// Amy's avatar stays however often her row is bound again
		for (int i = 0; i < 3; i++) {
			// Passing the existing row as convertView imitates list recycling; the loaded avatar
			// must survive the rebinding.
			list.getAdapter().getView(1, list.getChildAt(1), list);
		}
		assertTrue(avatarShown(list.getChildAt(1)));
		assertEquals("Amy", text(list.getChildAt(1), R.id.name));
		// Position 2 is Bo under "B", so position 3 is the first name under "C".
		assertEquals("陈一", text(list.getChildAt(3), R.id.name));
		// The header row opens the assistant's detail screen with user_id "1".
		list.getChildAt(0).performClick();
		Intent detail = shadowOf(ctx).getNextStartedActivity();
		assertEquals(FriendsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("user_id"));

		View blade = chat.findViewById(R.id.citys_bladeview);
		// The bar is split into 27 equal slots, and 3.5/27 of its height is the middle of the
		// fourth slot, "C". For example, a height of 540 gives y = 70 inside slot 20 wide, index
		// 3.
		float y = blade.getHeight() * 3.5f / 27; // "#", "A", "B", "C"
		blade.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		// Touching the letter scrolls the list so that the C group's first friend becomes child 0.
		assertTrue(app.runUntil(() -> text(list.getChildAt(0), R.id.name).equals("陈一"), 5000));

		TextView query = chat.findViewById(R.id.query);
		query.setText("李");
		// Two items remain, with the single matching friend at position 1.
		assertTrue(app.runUntil(() -> list.getCount() == 2, 10000));
		assertEquals("李四", text(list.getChildAt(1), R.id.name));
		// The clear button empties the query field, and the full eleven items come back.
		chat.findViewById(R.id.search_clear).performClick();
		assertEquals("", query.getText().toString());
		assertTrue(app.runUntil(() -> list.getCount() == 11, 10000));

		// started with a text to share: contacts mode, and a contact row opens the chat with the text
		Activity share = app.open(new Intent(ctx, ChatActivity.class).putExtra("share", "look at this"));
		// The "share" extra starts the screen in contacts mode, so its contacts list is shown
		// without tapping the tab button.
		ListView shareList = share.findViewById(R.id.list_right);
		assertTrue(shareList.isShown());
		assertTrue(app.runUntil(() -> shareList.getCount() == 11, 10000));
		// Position 1 is Amy; the chat it opens must carry the shared text.
		shareList.getChildAt(1).performClick();
		Intent open = shadowOf(ctx).getNextStartedActivity();
		assertEquals(ChatListActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("look at this", open.getStringExtra("share"));
	}

	@Test
	public void contactWithoutANickGoesUnderHash() throws Exception {
		// The first friend is registered with an empty nick.
		friends("13600001201", "", "Bo");
		ChatActivity chat = openChatTab("13600001201");
		chat.findViewById(R.id.rb_contacts).performClick();
		ListView list = chat.findViewById(R.id.list_right);
		// the assistant's header row, the friend without a nick under "#", then Bo under "B"
		assertTrue(app.runUntil(() -> list.getCount() == 3, 10000));
		// The friend with no nick is grouped under "#", which sorts ahead of "B".
		assertEquals("", text(list.getChildAt(1), R.id.name));
		assertEquals("Bo", text(list.getChildAt(2), R.id.name));
	}

	/** Registers an account ("Ann") and friends of it with those nicks and the next phone numbers; returns the ids. */
	private static String[] friends(String phone, String... nicks) {
		// Ann is registered with sex "0" and each friend with "1", all with the same birthday.
		String[] ids = { TestServer.register(phone, ProfileTest.PW, "Ann", "0", "1990-01-01") };
		for (String nick : nicks) {
			// The phone is advanced numerically: 13600001001 becomes 13600001002 for the first
			// nick.
			phone = String.valueOf(Long.parseLong(phone) + 1);
			// The array grows by one per nick, so ids[i] lines up with the i-th nick plus one.
			ids = java.util.Arrays.copyOf(ids, ids.length + 1);
			ids[ids.length - 1] = TestServer.register(phone, ProfileTest.PW, nick, "1", "1990-01-01");
			// Every friend is linked to Ann on the server, not to each other.
			TestServer.backend().makeFriends(ids[0], ids[ids.length - 1]);
		}
		return ids;
	}

	/** Logs in and taps the main screen's chat button (which its unread badge wraps). */
	private ChatActivity openChatTab(String phone) {
		// app.login returns the main screen once the login has finished.
		Activity main = app.login(phone, ProfileTest.PW);
		((ViewGroup) main.findViewById(R.id.manage_talk)).getChildAt(0).performClick();
		// The cast holds because the chat button was tapped just before; openTab returns the
		// activity of the current tab.
		return (ChatActivity) app.openTab((TabActivity) main);
	}

	private static SlideView row(ListView list, String title) {
		// Only the attached children are searched, so a row scrolled out of view counts as absent.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (text(list.getChildAt(i), R.id.title).equals(title)) {
				return (SlideView) list.getChildAt(i);
			}
		}
		// null tells the callers that no visible row has that title.
		return null;
	}

	private static String text(View row, int id) {
		// Assumes the row contains a TextView with that id; otherwise the cast or the call fails.
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static boolean avatarShown(View row) {
		ImageView avatar = row.findViewById(R.id.avatar);
		// An avatar counts as shown only if it has a drawable that was not made from the
		// placeholder resource.
		return avatar.getDrawable() != null && shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.mini_avatar_shadow;
	}

	/** Drags a row to the left, as a finger does. */
	private static void swipe(ListView list, View row) {
		// The touch is at the row's vertical middle, in list coordinates.
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// The finger moves from x 300 to 20 over 150 ms, a leftward drag of 280 px in two steps.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 20, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 20, y, 0));
	}
}
