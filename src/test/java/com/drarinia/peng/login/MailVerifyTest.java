/*
 * Tests the company-mail verification reached from the tip shown after logging in an unapproved
 * account. It covers an empty address, a free-mail address refused into the other-ways screen, a
 * company address that approves the account, and the later and other-ways buttons. tipAfterLogin
 * sets up the account and its tip screen. assertStarted takes the next intent off the
 * application's started list and checks its screen and flag, so screens are checked in the order
 * the app started them.
 */
package com.drarinia.peng.login;

import static com.drarinia.peng.login.RegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.drarinia.peng.AppDriver;
import com.drarinia.peng.R;
import com.drarinia.peng.TestServer;
import com.drarinia.peng.activity.ManagementActivity;
import com.drarinia.peng.activity.NoCompleteTipActivity;
import com.drarinia.peng.activity.SearchActivity;
import com.drarinia.peng.b.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MailVerifyTest {
	private final AppDriver app = new AppDriver();

	@Test
	public void companyMailVerifiesTheAccount() {
		tipAfterLogin(app, "13900000701").findViewById(R.id.tip_btn_mail).performClick();
		MailActivity mail = (MailActivity) app.next(5000);
		mail.findViewById(R.id.mail_btn_checkout).performClick();
		// The empty field is caught before any request is sent.
		assertEquals("邮箱不能为空", ShadowToast.getTextOfLatestToast());
		mail.findViewById(R.id.mail_btn_other).performClick();
		// The other-ways button starts CardActivity with flag 1.
		assertStarted(app, CardActivity.class, 1);
		// a free-mail address is refused (500104): the other ways, where mail can be tried again
		type(mail, R.id.mail_et_mail, "me@qq.com");
		mail.findViewById(R.id.mail_btn_checkout).performClick();
		// The refusal opens the other-ways screen, and its mail button opens MailActivity again.
		app.next(10000).findViewById(R.id.othercaptcha_btn_mail).performClick();
		MailActivity again = (MailActivity) app.next(5000);
		type(again, R.id.mail_et_mail, "li.lei@acme-corp.com");
		again.findViewById(R.id.mail_btn_checkout).performClick();
		assertStarted(app, SearchActivity.class, -1);
		// The approved status becomes "1" on success.
		assertEquals("1", UserManager.instance.getApproved());
		// the server keeps it: the next login goes to the main screens, not to the tip
		assertEquals(ManagementActivity.class, app.login("13900000701", "pw1234").getClass());
	}

	@Test
	public void laterOrOtherWays() {
		tipAfterLogin(app, "13900000702").findViewById(R.id.tip_btn_mail).performClick();
		Intent verify = assertStarted(app, MailActivity.class, 1);
		// assertStarted only reads the intent, so the test opens it itself to get the screen.
		app.open(verify).findViewById(R.id.mail_btn_no).performClick();
		assertStarted(app, SearchActivity.class, -1);
		// Opening the same intent again gives a fresh mail screen.
		Activity mail = app.open(verify);
		type(mail, R.id.mail_et_mail, "me@163.com");
		mail.findViewById(R.id.mail_btn_checkout).performClick();
		Intent otherWay = assertStarted(app, OtherCaptchaActivity.class, 1);
		app.open(otherWay).findViewById(R.id.othercaptcha_btn_other).performClick();
		assertStarted(app, CardActivity.class, 1);
		// The other-ways screen is opened again from the same intent, for the later button.
		app.open(otherWay).findViewById(R.id.othercaptcha_btn_no).performClick();
		assertStarted(app, SearchActivity.class, -1);
	}

	/** Logs in an account that the server sends to the "please verify" tip (approved -1): the tip screen. */
	static Activity tipAfterLogin(AppDriver app, String phone) {
		// register returns the new user's id, which setApproved uses to set the status to -1.
		TestServer.backend().setApproved(TestServer.register(phone, "pw1234", "认证", "1", "1990-01-01"), "-1");
		Activity tip = app.login(phone, "pw1234");
		assertEquals(NoCompleteTipActivity.class, tip.getClass());
		return tip;
	}

	/** The next screen the app starts (not opened): its class and its "flag" extra (-1 for none). */
	static Intent assertStarted(AppDriver app, Class<?> screen, int flag) {
		Intent[] started = new Intent[1];
		// The array cell lets the lambda keep the intent it took; the poll waits up to 10000
		// because some screens start only after a server reply.
		assertTrue(app.runUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10000));
		assertEquals(screen.getName(), started[0].getComponent().getClassName());
		// getIntExtra defaults to -1, so -1 also accepts an intent without the extra.
		assertEquals(flag, started[0].getIntExtra("flag", -1));
		return started[0];
	}
}
