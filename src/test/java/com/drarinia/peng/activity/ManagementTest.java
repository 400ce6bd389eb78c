package com.drarinia.peng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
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
	private final AppDriver app = new AppDriver();

	@Test
	public void topBarSwitchesTabsBadgeCountsUnreadAndLocationIsUploaded() {
		String id = TestServer.register("13700000801", "secret8", "Mo", "1", "1990-01-01");
		Activity login = app.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		((TextView) login.findViewById(R.id.login_et_userName)).setText("13700000801");
		((TextView) login.findViewById(R.id.login_et_passWord)).setText("secret8");
		login.findViewById(R.id.login_btn_login).performClick();
		assertTrue(app.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 20000));
		// the main screen uploads its own position
		System.setProperty(LocationClient.POSITION_PROPERTY, "31.23,121.47");
		TabActivity main;
		try {
			main = (TabActivity) app.next(1000);
			assertTrue(app.runUntil(() -> "31.23,121.47".equals(TestServer.backend().location(id)), 10000));
		} finally {
			System.clearProperty(LocationClient.POSITION_PROPERTY);
		}
		assertEquals("search", tab(main));
		// the unread badge wraps the chat button in a frame that takes its id
		ViewGroup talk = main.findViewById(R.id.manage_talk);
		View setting = main.findViewById(R.id.manage_setting);
		String[] expected = { "setup", "search", "chat", "search" };
		View[] taps = { setting, talk.getChildAt(0), talk.getChildAt(0), setting };
		for (int i = 0; i < taps.length; i++) {
			taps[i].performClick();
			assertEquals(expected[i], tab(main));
		}
		// two unread messages and a read one: the badge on the chat button counts 2
		for (String[] row : new String[][] { { "m1", "0" }, { "m2", "0" }, { "m3", "1" } }) {
			PengDatabaseHelper.getInstance(main).execute("insert into t_message (id,user_id,from_id,to_id,type,content,"
					+ "read_flag) values ('" + row[0] + "','" + id + "','1','" + id + "','1','hi','" + row[1] + "')");
		}
		main.findViewById(R.id.manage_search).performClick();
		TextView badge = (TextView) talk.getChildAt(1);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("2", badge.getText().toString());
	}

	private static String tab(TabActivity main) {
		// Robolectric's TabActivity.getTabHost() is not the screen's own
		return ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag();
	}
}
