/*
 * Checks the main screen after a login: its location upload, the top bar's tab switching and the
 * unread badge on the chat button. The test types into LoginActivity itself instead of using
 * app.login. That way the position property can be set after the login has started the main screen
 * but before that screen opens. The badge count comes from rows inserted straight into the local
 * t_message table.
 */
package com.drarinia.peng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.drarinia.peng.AppDriver;
import com.drarinia.peng.R;
import com.drarinia.peng.TestServer;
import com.drarinia.peng.database.PengDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ManagementTest {
	/**
	 * A new driver for each test instance.
	 */
	private final AppDriver app = new AppDriver();

	@Test
	public void topBarSwitchesTabsBadgeCountsUnreadAndLocationIsUploaded() {
		// The account id is needed to read its location back from the server and to own the
		// inserted messages.
		String id = TestServer.register("13700000801", "secret8", "Mo", "1", "1990-01-01");
		Activity login = app.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		((TextView) login.findViewById(R.id.login_et_userName)).setText("13700000801");
		((TextView) login.findViewById(R.id.login_et_passWord)).setText("secret8");
		login.findViewById(R.id.login_btn_login).performClick();
		// peek leaves the started intent in place so app.next can still open it; this only waits
		// for the login to finish.
		assertTrue(app.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 20000));
		// the login has uploaded its position; the main screen uploads its own
		System.setProperty(LocationClient.POSITION_PROPERTY, "31.23,121.47");
		// The main screen opens here and reads the position set just before, so its upload differs
		// from the login's.
		Activity main = app.next(1000);
		// The server must now hold the main screen's own position for this account.
		assertTrue(app.runUntil(() -> "31.23,121.47".equals(TestServer.backend().location(id)), 10000));
		// Cleared so that later tests don't report this position.
		System.clearProperty(LocationClient.POSITION_PROPERTY);

		// the unread badge's frame around the chat button takes its id
		ViewGroup talk = main.findViewById(R.id.manage_talk);
		// The top bar's settings button, tapped alongside the chat button.
		View setting = main.findViewById(R.id.manage_setting);
		TabHost tabs = main.findViewById(android.R.id.tabhost);
		// The main screen opens on the search tab.
		assertEquals("search", tabs.getCurrentTabTag());
		// The expected tags show the bar's rule: from search a button opens its tab, and from any
		// other tab each tap goes back to search.
		String[] expected = { "setup", "search", "chat", "search" };
		// Child 0 of the badge frame is the chat button itself.
		View[] taps = { setting, talk.getChildAt(0), talk.getChildAt(0), setting };
		for (int i = 0; i < taps.length; i++) {
			taps[i].performClick();
			assertEquals(expected[i], tabs.getCurrentTabTag());
		}
		// Three messages for the user, two with read_flag '0', so the unread count is 2.
		PengDatabaseHelper.getInstance(main).execute("insert into t_message (id,user_id,read_flag) values ('m1','" + id
				+ "','0'),('m2','" + id + "','0'),('m3','" + id + "','1')");
		// Tapping search makes the main screen recount; the badge is child 1 of the chat button's
		// frame.
		main.findViewById(R.id.manage_search).performClick();
		TextView badge = (TextView) talk.getChildAt(1);
		assertEquals(View.VISIBLE, badge.getVisibility());
		// The read message (m3) is not counted.
		assertEquals("2", badge.getText().toString());
	}
}
