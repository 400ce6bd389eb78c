/*
 * Checks the login screen from first open to the main tabs. First, with the server dictionary's
 * version equal to the app's, nothing is offered. Then the server's "android_lastest_version" is
 * raised to 2, and a dialog offers the install URL. Next, an empty user name, a wrong password and
 * the right one are tried in turn. After success the test checks what the login leaves behind: the
 * uploaded location, Constants.USER_ID, UserManager's nick, the push tags, the saved user name and
 * the polling alarm. The finally block restores the version because later tests in this class
 * loader share the same server.
 */
package com.drarinia.peng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.drarinia.peng.AppDriver;
import com.drarinia.peng.R;
import com.drarinia.peng.TestServer;
import com.drarinia.peng.b.UserManager;
import com.drarinia.peng.database.PengDatabaseHelper;
import com.drarinia.peng.msgservices.PollingService;
import com.drarinia.peng.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * A new driver for each test instance.
	 */
	private final AppDriver app = new AppDriver();
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void dictionaryVersionCheckThenLoginOpensMainTabs() {
		// register returns the server's account id, compared later with Constants.USER_ID and the
		// push tags.
		String id = TestServer.register("13700000501", "secret5", "Lina", "0", "1992-03-04");
		// the dictionary's version equals the app's versionCode (1): nothing is offered
		app.open(new Intent(ctx, LoginActivity.class));
		// The test waits for the dictionary sync to reach t_dict; only then does the missing
		// dialog show that no update was offered.
		assertTrue(app.runUntil(() -> !PengDatabaseHelper.getInstance(ctx)
				.queryFirstColumn("select value from t_dict where name = 'android_install_url'").isEmpty(), 10000));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// a newer version on the server: its install URL is offered
		TestServer.backend().setDict("android_lastest_version", "2");
		try {
			Activity login = app.open(new Intent(ctx, LoginActivity.class));
			assertTrue(app.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
			((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Idling the main looper runs the work the button posted, so the started view intent
			// is recorded.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("http://api.chatapp.example/download/peng.apk",
					shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

			// With empty fields the toast appears synchronously, so no server round trip is
			// involved.
			login.findViewById(R.id.login_btn_login).performClick();
			assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
			type(login, "13700000501", "wrong");
			// The wrong-password message arrives from the server asynchronously, hence the wait.
			assertTrue(app.runUntil(() -> "用户账号或密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
			type(login, "13700000501", "secret5");
		} finally {
			// Put back even if an assertion above fails, so the shared server stays at version 1.
			TestServer.backend().setDict("android_lastest_version", "1");
		}
		// app.next waits up to 20 s for the screen that the successful login starts.
		assertEquals(ManagementActivity.class, app.next(20000).getClass());
		assertNotNull(TestServer.backend().location(id));
		assertEquals(id, Constants.USER_ID);
		assertEquals("Lina", UserManager.getInstance().getNick());
		List<ShadowLog.LogItem> push = ShadowLog.getLogsForTag("PushManager");
		// The last PushManager log line lists the tags set; the pattern accepts the id anywhere in
		// the list, for example "tags [a, 42, b]" for id 42.
		assertTrue(push.get(push.size() - 1).msg.matches("tags \\[(.*, )?" + id + "(, .*)?]"));
		// The user name is stored in the preferences file "login_share".
		assertEquals("13700000501", ctx.getSharedPreferences("login_share", 0).getString("username", null));
		AlarmManager alarms = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		// The alarm scheduled at login holds a PendingIntent whose saved intent targets
		// PollingService.
		assertEquals(PollingService.class.getName(), shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation)
				.getSavedIntent().getComponent().getClassName());
	}

	/**
	 * Fills both fields and taps the login button; callers wait for the result themselves.
	 */
	private static void type(Activity login, String phone, String password) {
		((TextView) login.findViewById(R.id.login_et_userName)).setText(phone);
		((TextView) login.findViewById(R.id.login_et_passWord)).setText(password);
		login.findViewById(R.id.login_btn_login).performClick();
	}
}
