/*
 * Reports a card's user from the card screen's profile panel, reusing ProfileTest's helpers. A
 * submit with no reason must show an error toast. After the first reason is chosen and its tick
 * shown, a second submit must finish the screen, toast success and leave a backend report whose
 * first three fields are reporter, reported user and reason.
 */
package com.drarinia.peng.search;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.drarinia.peng.AppDriver;
import com.drarinia.peng.R;
import com.drarinia.peng.TestServer;
import com.drarinia.peng.activity.SearchActivity2;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {
	private final AppDriver driver = new AppDriver();

	@Test
	public void reportFromTheCardProfile() throws Exception {
		String her = TestServer.register("13911000021", ProfileTest.PW, "Lucy", "0", ProfileTest.birthday(68));
		String me = TestServer.register("13911000022", ProfileTest.PW, "Tom", "1", "1990-01-01");
		// Age 68 differs from the ages the other tests use, so the account registered just above
		// is the card that shows.
		SearchActivity2 cards = ProfileTest.openCards(driver, "13911000022", 68);
		ProfileTest.showTopCard(driver, cards).findViewById(R.id.tv_jiubao).performClick();
		((ViewGroup) cards.findViewById(R.id.profile_dialogButtom)).getChildAt(0).performClick(); // 举报
		Activity report = driver.next(5000);
		assertTrue(AppDriver.describe(report).contains("您为什么要举报 Lucy?"));
		// no reason yet
		report.findViewById(R.id.tv_jiubao).performClick();
		assertEquals("举报原因不能为空！", ShadowToast.getTextOfLatestToast());
		report.findViewById(R.id.rl_1).performClick();
		// 0 is View.VISIBLE: the tick for the first reason appears once it is tapped.
		assertEquals(0, report.findViewById(R.id.tv_select_1).getVisibility());
		report.findViewById(R.id.tv_jiubao).performClick();
		// The submit goes to the server, so the screen finishes only after the reply arrives.
		assertTrue(driver.runUntil(report::isFinishing, 10000));
		assertEquals("举报成功！", ShadowToast.getTextOfLatestToast());
		List<String[]> reports = TestServer.backend().reports();
		// Only the latest report is checked, and copyOf keeps just its first three fields, so any
		// later fields do not affect the comparison.
		assertArrayEquals(new String[] { me, her, "色情低俗" }, Arrays.copyOf(reports.get(reports.size() - 1), 3));
	}
}
