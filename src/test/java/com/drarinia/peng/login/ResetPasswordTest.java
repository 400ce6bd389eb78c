/*
 * Drives the forgotten-password flow end to end against the shared TestServer backend. It
 * registers an account, goes from the login screen through the phone-entry screen to the reset
 * screen, and types in the SMS code the backend issued for type "2". It then checks that the old
 * password is refused and the new one logs in. AppDriver's next hands each newly started activity
 * to the next step, so the clicks must stay in this order.
 */
package com.drarinia.peng.login;

import static com.drarinia.peng.login.RegisterTest.toast;
import static com.drarinia.peng.login.RegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.drarinia.peng.AppDriver;
import com.drarinia.peng.R;
import com.drarinia.peng.TestServer;
import com.drarinia.peng.activity.LoginActivity;
import com.drarinia.peng.activity.ManagementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {
	private final AppDriver app = new AppDriver();

	@Test
	public void resetPasswordThenOnlyTheNewOneLogsIn() {
		String phone = "13900000602";
		TestServer.register(phone, "old123", "忘记", "1", "1990-01-01");
		openLogin().findViewById(R.id.login_tv_backpass).performClick();
		// next waits up to 5000 ms for the activity the click started, here the screen that takes
		// the phone number.
		Activity find = app.next(5000);
		type(find, R.id.findpass_telphone, phone);
		find.findViewById(R.id.findpass_next).performClick();

		// the code (type 2) is asked for on entry, the countdown runs, resend asks again
		Activity reset = app.next(5000);
		// The phone-entry screen must finish itself once it hands over to the reset screen.
		assertTrue(find.isFinishing());
		assertTrue(app.runUntil(() -> TestServer.backend().smsCode(phone, "2") != null, 10000));
		TextView resend = reset.findViewById(R.id.resetpass_again);
		// The resend label ends with a countdown in parentheses. A two-digit value from 50 to 59
		// shows the timer has started and is ticking.
		assertTrue(app.runUntil(() -> resend.getText().toString().matches("没收到验证码？重新发送\\(5\\d\\)"), 3000));
		String first = TestServer.backend().smsCode(phone, "2");
		resend.performClick();
		// The code read before the click must change, which proves the resend reached the backend
		// and did not just restart the label.
		assertTrue(app.runUntil(() -> !first.equals(TestServer.backend().smsCode(phone, "2")), 10000));

		type(reset, R.id.resetpass_catpcha, TestServer.backend().smsCode(phone, "2"));
		type(reset, R.id.resetpass_pass_new, "new456");
		type(reset, R.id.resetpass_pass_again, "new456");
		reset.findViewById(R.id.resetpass_btn_ok).performClick();
		assertTrue(toast(app, "密码重置成功"));
		assertTrue(reset.isFinishing());

		// the old password is refused, the new one logs in
		Activity login = openLogin();
		type(login, R.id.login_et_userName, phone);
		type(login, R.id.login_et_passWord, "old123");
		login.findViewById(R.id.login_btn_login).performClick();
		assertTrue(toast(app, "用户账号或密码错误"));
		// login runs the whole login and returns the activity it lands on, which must be the
		// management screen.
		assertEquals(ManagementActivity.class, app.login(phone, "new456").getClass());
	}

	private Activity openLogin() {
		return app.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
	}
}
