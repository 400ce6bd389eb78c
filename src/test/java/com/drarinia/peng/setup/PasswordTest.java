/*
 * Changes a password end to end through the app driver. It registers an account on the test
 * server, logs in, and walks from the settings screen to its security page and on to the revise
 * form. A wrong current password must give a toast and empty the current-password field, the right
 * one must finish the form, and the new password must then log in. submit writes the same new
 * value into both new-password fields, so only the current password varies between attempts.
 */
package com.drarinia.peng.setup;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.drarinia.peng.AppDriver;
import com.drarinia.peng.R;
import com.drarinia.peng.TestServer;
import com.drarinia.peng.activity.ManagementActivity;
import com.drarinia.peng.activity.SetupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
	private final AppDriver app = new AppDriver();

	@Test
	public void newPasswordIsChangedAndTakenAtLoginButNotWithAWrongCurrentOne() {
		TestServer.register("13915040001", "old12345", "Pass", "1", "1990-01-01");
		app.login("13915040001", "old12345");
		app.open(new Intent(app.current, SetupActivity.class)).findViewById(R.id.setup_tv_safe).performClick();
		Activity safe = app.next(5000);
		assertEquals("13915040001", text(safe, R.id.setup_safe_tv_account));
		safe.findViewById(R.id.setup_safe_pass).performClick();
		RevisePassActivity revise = (RevisePassActivity) app.next(5000);

		submit(revise, "wrong999", "new12345");
		assertEquals("当前密码不正确，请重新填写", ShadowToast.getTextOfLatestToast());
		// The rejected attempt empties the current-password field, so the second submit types it
		// in again.
		assertEquals("", text(revise, R.id.setup_revise_now));

		submit(revise, "old12345", "new12345");
		// Success is shown by the form finishing itself; runUntil gives false if that does not
		// happen within 10000 ms.
		assertTrue(app.runUntil(revise::isFinishing, 10000));
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(ManagementActivity.class, app.login("13915040001", "new12345").getClass());
	}

	private static void submit(Activity revise, String current, String fresh) {
		((TextView) revise.findViewById(R.id.setup_revise_now)).setText(current);
		((TextView) revise.findViewById(R.id.setup_revise_new)).setText(fresh);
		((TextView) revise.findViewById(R.id.setup_revise_again)).setText(fresh);
		revise.findViewById(R.id.setup_revise_summit).performClick();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
