/*
 * Checks the card search. The searcher's server settings are set so that only 63-year-old women
 * match, which keeps other tests' accounts off the cards. Two such women are registered: Cai, who
 * likes the searcher and Bea, and Bea, who is approved. After login, Cai is passed with a left
 * swipe and Bea is shown with her details, then liked with a right swipe. With the cards used up,
 * the search screen shows its no-results tip and share button.
 */
package com.drarinia.peng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TabActivity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarinia.peng.AppDriver;
import com.drarinia.peng.R;
import com.drarinia.peng.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	private final AppDriver app = new AppDriver();

	@Test
	public void cardsSwipedLeftAndRightThenSearchFindsNoMore() {
		// One handle on the shared server for settings, likes and approval.
		Backend server = TestServer.backend();
		String me = TestServer.register("13700000811", "secret8", "Al", "1", "1980-01-01");
		// only 63-year-old women are wanted (the server also holds other tests' accounts)
		for (String[] s : new String[][] { { "search_sex", "0" }, { "search_min_age", "63" }, { "search_max_age", "63" } }) {
			// The settings are stored per account id, here the searcher's.
			server.setSetting(me, s[0], s[1]);
		}
		// A birthday 63 years and 9 days ago keeps the age at exactly 63 whatever day the test
		// runs on.
		String born = LocalDate.now().minusYears(63).minusDays(9).toString();
		String cai = TestServer.register("13700000812", "secret8", "Cai", "0", born);
		String bea = TestServer.register("13700000813", "secret8", "Bea", "0", born);
		// Cai likes the searcher, so a pass on her below must still not produce a match.
		server.like(cai, me);
		// Cai's like on Bea gives Bea the like count of 1 shown on her card.
		server.like(cai, bea);
		// Approval makes Bea's card show the approved badge.
		server.setApproved(bea, "1");

		// Opening the search tab starts the card screen, which the next call returns.
		app.openTab((TabActivity) app.login("13700000811", "secret8"));
		SearchActivity2 cards = (SearchActivity2) app.next(10000);
		// The wait ends once the stack has a top card bound.
		assertTrue(app.runUntil(() -> cards.cardView.getSelectedView() != null, 10000));
		assertEquals("Cai", cards.cardView.getCardName());
		// a pass of someone who liked me is no match
		swipe(cards.cardView, -1);
		// The test waits until the activity's pengCount is set after the pass, before reading the
		// next card.
		assertTrue(app.runUntil(() -> cards.pengCount != null, 10000));
		View top = cards.cardView.getSelectedView();
		// The texts include the spaces the card writes: name, age " 63 ", likes " 1", photos " 0".
		String[] shown = { "Bea", " 63 ", " 1", " 0" };
		int[] ids = { R.id.tv_name, R.id.tv_olds, R.id.tv_zan, R.id.tv_photos };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(shown[i], ((TextView) top.findViewById(ids[i])).getText().toString());
		}
		assertEquals(R.drawable.iv_has_approved,
				shadowOf(((ImageView) top.findViewById(R.id.iv_approved)).getDrawable()).getCreatedFromResId());
		// A right swipe likes Bea, the last card.
		swipe(cards.cardView, 1);

		// the cards ran out: a new search finds no one left, and the invitation is shown
		SearchActivity search = (SearchActivity) app.next(10000);
		// The tip text is read on the new search screen.
		TextView tip = search.findViewById(R.id.search_tip);
		// Only the start of the tip is compared.
		assertTrue(app.runUntil(() -> tip.getText().toString().startsWith("暂时没有为你找到合适的人"), 10000));
		// Liking Bea, who never liked back, starts no further screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// The share button on this screen reports success through a toast.
		search.findViewById(R.id.search_share_weixin).performClick();
		assertEquals("分享成功.", ShadowToast.getTextOfLatestToast());
	}

	/** Drags the top card half the stack's width to the right (1) or the left (-1) and lets go. */
	private static void swipe(View stack, int direction) {
		// The drag starts at the horizontal centre and a third of the way down the stack.
		float x = stack.getWidth() / 2f, y = stack.getHeight() / 3f;
		long t = SystemClock.uptimeMillis();
		stack.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Moving by direction * x shifts the finger half the width, to the right or the left edge.
		stack.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x + direction * x, y, 0));
		stack.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + direction * x, y, 0));
	}
}
