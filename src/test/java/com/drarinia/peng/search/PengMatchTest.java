/*
 * Checks what happens when a like on the card screen completes a mutual like, and what happens
 * once an unverified user has reached the daily match limit. The user's search is narrowed to
 * 64-year-old men, and one seeded candidate has already liked the user, so swiping a card right
 * opens PengActivity. Four more friendships bring the day's matches to five. After that, the next
 * like raises a dialog whose confirm button, like the match screen's verify button, opens
 * MailActivity with flag 1.
 */
package com.drarinia.peng.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TabActivity;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.drarinia.peng.AppDriver;
import com.drarinia.peng.R;
import com.drarinia.peng.TestServer;
import com.drarinia.peng.wight.TimeTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
public class PengMatchTest {
	private final AppDriver app = new AppDriver();

	@Test
	public void mutualLikeOpensMatchScreenAndOverQuotaAsksForVerification() {
		Backend server = TestServer.backend();
		String me = TestServer.register("13700000821", "secret8", "Ann", "0", "1985-01-01");
		// only 64-year-old men are wanted (the server also holds other tests' accounts)
		for (String[] s : new String[][] { { "search_sex", "1" }, { "search_min_age", "64" }, { "search_max_age", "64" } }) {
			server.setSetting(me, s[0], s[1]);
		}
		// Born 64 years and nine days ago, so the age is 64 whatever day the test runs and never
		// sits on a birthday.
		String born = LocalDate.now().minusYears(64).minusDays(9).toString();
		// Only this candidate has liked the user beforehand, so liking it completes the match.
		server.like(TestServer.register("13700000822", "secret8", "Ben", "1", born), me);
		TestServer.register("13700000823", "secret8", "Cal", "1", born);
		TestServer.register("13700000824", "secret8", "Dan", "1", born);

		Activity main = app.login("13700000821", "secret8");
		app.openTab((TabActivity) main);
		likeTopCard(app.next(10000));
		PengActivity peng = (PengActivity) app.next(10000);
		assertEquals(" 你 和 B e n 已 互 赞 ", ((TextView) peng.findViewById(R.id.tv_tip)).getText());
		// peng_count 1: one heart of five is filled
		assertEquals(R.drawable.btn_peng_heart_sel, shadowOf(peng.findViewById(R.id.zan2_1).getBackground()).getCreatedFromResId());
		// A created-from id of 0 shows the second heart's background was not built from the filled
		// drawable.
		assertEquals(0, shadowOf(peng.findViewById(R.id.zan2_2).getBackground()).getCreatedFromResId());
		assertTrue(((TimeTextView) peng.findViewById(R.id.time)).isRunning());
		// The application shadow queues every started activity; each getNextStartedActivity call
		// removes one.
		ShadowApplication started = shadowOf(RuntimeEnvironment.getApplication());
		peng.findViewById(R.id.btn_send_msg).performClick();
		assertTrue(started.getNextStartedActivity().getComponent().getClassName().endsWith("ChatListActivity"));
		peng.findViewById(R.id.btn_renzhen).performClick();
		assertMailFlag1(started.getNextStartedActivity());

		// four more matches today make five: the next like is over an unverified user's quota
		for (int i = 0; i < 4; i++) {
			// makeFriends records a match with each new account, phones ending 830 to 833.
			server.makeFriends(me, TestServer.register("1370000083" + i, "secret8", "X" + i, "1", "1970-01-01"));
		}
		peng.findViewById(R.id.btn_goon_search).performClick();
		assertEquals("SearchActivity", app.next(5000).getClass().getSimpleName());
		likeTopCard(app.next(10000));
		// The wait ends only once the latest dialog holds the confirm button, so an earlier or
		// missing dialog does not pass.
		assertTrue(app.runUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_sure) != null, 10000));
		Dialog prompt = ShadowDialog.getLatestDialog();
		prompt.findViewById(R.id.mydialog_cancle).performClick();
		// Cancel only dismisses the dialog. The confirm view is still clicked afterwards, so one
		// dialog serves to test both buttons.
		assertFalse(prompt.isShowing());
		prompt.findViewById(R.id.mydialog_sure).performClick();
		assertMailFlag1(started.getNextStartedActivity());
	}

	private static void assertMailFlag1(Intent mail) {
		// getIntExtra defaults to 0, so a missing flag fails the check just as a wrong flag does.
		assertTrue(mail.getComponent().getClassName().endsWith("MailActivity") && mail.getIntExtra("flag", 0) == 1);
	}

	/** Drags the top card of the card screen half its width to the right and lets go. */
	private void likeTopCard(Activity cards) {
		View stack = cards.findViewById(R.id.search2_cards);
		// A selected view means the adapter has laid out a top card that can take the drag.
		assertTrue(app.runUntil(() -> ((AdapterView<?>) stack).getSelectedView() != null, 10000));
		// The finger goes down at the horizontal centre and one third of the way down, then moves
		// to twice x, the right edge. For example, a width of 480 gives a drag from 240 to 480.
		float x = stack.getWidth() / 2f, y = stack.getHeight() / 3f;
		long t = SystemClock.uptimeMillis();
		stack.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// MOVE and UP share the time t+100, so the gesture lasts 100 ms with no pause before
		// release.
		stack.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 2 * x, y, 0));
		stack.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 2 * x, y, 0));
	}
}
