/*
 * Covers the profile panel shown when a card is tapped and the full profile screen, and provides
 * helpers that ReportTest reuses. profiled seeds an approved account with details, two uploads, a
 * comment tag and one like from a second account. openCards sets the viewer's age range to that
 * single age, logs in and returns the card screen. showTopCard taps the top card and waits for the
 * loaded panel. api signs requests the way the app does, so setup happens server-side without the
 * UI.
 */
package com.drarinia.peng.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TabActivity;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarinia.peng.AppDriver;
import com.drarinia.peng.R;
import com.drarinia.peng.TestServer;
import com.drarinia.peng.activity.SearchActivity2;
import com.drarinia.peng.files.HttpClient;
import com.drarinia.peng.setup.EditPersonInfoActivity;
import com.drarinia.peng.utils.Constants;
import com.drarinia.peng.utils.MD5Util;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	/**
	 * Every account these helpers create uses PW, because api's login always sends it.
	 */
	public static final String PW = "secret12";
	/**
	 * Sent as the "pic" payload of each upload; profiled uploads it twice to give two photos.
	 */
	public static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";
	/**
	 * openCards stores the logged-in tab host here so a test can switch tabs later.
	 */
	static Activity tabs;
	private final AppDriver driver = new AppDriver();

	@Test
	public void cardTapShowsTheProfile() throws Exception {
		// Each test uses its own age (66 here, 67 and 68 elsewhere), so only its own profiled
		// account falls inside the card filter.
		profiled("13911000001", 66);
		TestServer.register("13911000002", PW, "Tom", "1", "1990-01-01");
		SearchActivity2 cards = openCards(driver, "13911000002", 66);
		View profile = showTopCard(driver, cards);
		// describe collects the text the screen shows; it is passed as the message so a failure
		// prints it.
		String shown = AppDriver.describe(cards);
		for (String text : new String[] { " 66岁", "公司：Acme", "职位：Engineer", "行业：IT", "学校：Fudan", "简介：Hello", "靠谱" }) {
			assertTrue(shown, shown.contains(text));
		}
		// The one like counted here comes from the fan account that profiled adds.
		assertEquals(" 1", ((TextView) profile.findViewById(R.id.tv_zans)).getText().toString());
		assertEquals(R.drawable.iv_has_approved,
				shadowOf(((ImageView) profile.findViewById(R.id.iv_approved)).getDrawable()).getCreatedFromResId());
		// two photos, a dot each, and the auto-slide moves to the second
		assertTrue(driver.runUntil(() -> profile.findViewById(R.id.viewPager) != null, 5000));
		ViewPager pager = profile.findViewById(R.id.viewPager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, ((ViewGroup) profile.findViewById(R.id.viewGroup)).getChildCount());
		assertTrue(driver.runUntil(() -> pager.getCurrentItem() == 1, 5000));
		// interrupting the autoplay's thread ends it
		Thread slideshow = (Thread) pager.getTag(R.id.viewPager);
		slideshow.interrupt();
		// The join is bounded at 5 s, so a thread that ignores the interrupt fails the isAlive
		// check instead of hanging the test.
		slideshow.join(5000);
		assertFalse(slideshow.isAlive());
		profile.findViewById(R.id.tv_jiubao).performClick();
		// The report button shows the bottom menu on the card screen itself.
		assertEquals(View.VISIBLE, cards.findViewById(R.id.profile_dialogButtom).getVisibility());
	}

	@Test
	public void personalDetailLikesReportsAndEditsOwnProfile() throws Exception {
		String her = profiled("13911000011", 67);
		TestServer.register("13911000013", PW, "Ann", "0", birthday(67));
		String me = TestServer.register("13911000012", PW, "Tom", "1", "1990-01-01");
		// The profiled account likes the viewer first, so the viewer's later like completes a
		// match.
		api("13911000011", Constants.URL_GET_LIKE_USERS, "user_id", me, "type", "1");
		SearchActivity2 cards = openCards(driver, "13911000012", 67);
		showTopCard(driver, cards).findViewById(R.id.tv_name).performClick();
		Activity detail = driver.next(5000);
		// The detail screen loads its data asynchronously, so its text is awaited before the
		// checks.
		assertTrue(driver.runUntil(() -> AppDriver.describe(detail).contains("Lucy"), 10000));
		String shown = AppDriver.describe(detail);
		for (String text : new String[] { " 67岁", "Engineer", "Fudan", "靠谱", " 1", "喜欢" }) {
			assertTrue(shown, shown.contains(text));
		}
		detail.findViewById(R.id.tv_jiubao).performClick();
		((ViewGroup) detail.findViewById(R.id.profile_dialogButtom)).getChildAt(0).performClick(); // 举报
		// The screen started for a report carries the reported user's id under from_id.
		assertEquals(her, started().getStringExtra("from_id"));
		// like: the top card is liked as a swipe does, and her earlier like makes it a match
		detail.findViewById(R.id.tv_like).performClick();
		// Robolectric does not deliver activity results by itself. receiveResult hands the detail
		// screen's result code and intent to the card screen, keyed by the intent that started the
		// detail screen.
		shadowOf(cards).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		Intent[] match = new Intent[1];
		// The one-element array lets the lambda keep the intent it found; started returns null
		// until one is queued.
		assertTrue(driver.runUntil(() -> (match[0] = started()) != null, 10000));
		assertEquals(her, match[0].getStringExtra("user_id"));
		// one's own profile, from the settings hub: no like buttons; edit opens the profile editor
		tabs.findViewById(R.id.manage_setting).performClick();
		driver.openTab((TabActivity) tabs).findViewById(R.id.setup_tv_name).performClick();
		Activity own = driver.next(5000);
		assertEquals(View.GONE, own.findViewById(R.id.tv_like).getVisibility());
		own.findViewById(R.id.text_editor).performClick();
		assertEquals(EditPersonInfoActivity.class.getName(), started().getComponent().getClassName());
	}

	/** Takes the intent of the activity the app started last. */
	static Intent started() {
		// Returns null when no start is left in the queue, and each call removes the intent it
		// returns.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static String birthday(int age) {
		// Nine days past the birthday keeps the age exact on any run day. For example, age 66
		// gives the date 66 years and nine days before today.
		return LocalDate.now().minusYears(age).minusDays(9).toString();
	}

	/** Calls the server as the app does, logged in as phone (or not, when null). */
	public static String api(String phone, String url, String... kv) throws Exception {
		Map<String, Object> p = new HashMap<String, Object>();
		// kv is read as key/value pairs; an odd length throws on the last key.
		for (int i = 0; i < kv.length; i += 2) {
			p.put(kv[i], kv[i + 1]);
		}
		if (phone != null) {
			// The recursive call with a null phone logs in unsigned; element 0 of data holds the
			// token and expi used to sign this request.
			JSONObject user = new JSONObject(api(null, Constants.URL_Login, "phone", phone, "password",
					MD5Util.getMD5String(PW + "peng"))).getJSONArray("data").getJSONObject(0);
			p.put("token", user.getString("token"));
			// req_token is the MD5 of token, the fixed suffix and expi.
			p.put("req_token", MD5Util.getMD5String(user.getString("token") + "peng" + user.getString("expi")));
		}
		return (String) HttpClient.request(url, p);
	}

	/** An approved user of that age with a full profile, two photos, a tag and a like; returns the id. */
	static String profiled(String phone, int age) throws Exception {
		String id = TestServer.register(phone, PW, "Lucy", "0", birthday(age));
		api(phone, Constants.URL_UPDATEUSER, "nick", "Lucy", "company", "Acme", "title", "Engineer", "industry", "IT",
				"school", "Fudan", "self_desc", "Hello");
		api(phone, Constants.URL_PICLOAD, "pic", PNG);
		api(phone, Constants.URL_PICLOAD, "pic", PNG);
		TestServer.backend().addComment(id, "1", "靠谱");
		TestServer.backend().setApproved(id, "1");
		// The fan's phone keeps the first ten digits and ends in 9. For example, 13911000001
		// becomes 13911000009, which does not collide with the numbers the tests register.
		String fan = phone.substring(0, 10) + "9";
		TestServer.register(fan, PW, "Fan", "1", "1990-01-01");
		// The fan likes the profiled account, which gives it the single like the tests count.
		api(fan, Constants.URL_GET_LIKE_USERS, "user_id", id, "type", "1");
		return id;
	}

	/** Logs in, with match settings that admit only users of that age, and opens the cards. */
	static SearchActivity2 openCards(AppDriver driver, String phone, int age) throws Exception {
		// Equal minimum and maximum ages are saved on the server before the login.
		api(phone, Constants.URL_USER_SET, "search_min_age", "" + age, "search_max_age", "" + age);
		tabs = driver.login(phone, PW);
		driver.openTab((TabActivity) tabs);
		// The first tab opens the card activity, which may take up to 20 s to start.
		return (SearchActivity2) driver.next(20000);
	}

	/** Taps the top card and waits for the profile it shows (of Lucy). */
	static View showTopCard(AppDriver driver, SearchActivity2 cards) {
		ViewGroup stack = cards.findViewById(R.id.search2_cards);
		assertTrue(driver.runUntil(() -> stack.getChildCount() > 0, 5000));
		// The last child is the card drawn on top of the stack.
		View top = stack.getChildAt(stack.getChildCount() - 1);
		// Child left and top are relative to the stack, so the tap point is the centre of the top
		// card in the stack's own coordinates.
		float x = top.getLeft() + top.getWidth() / 2f, y = top.getTop() + top.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		stack.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// Down and up 50 ms apart at the same point, with no move in between, make a tap rather
		// than a swipe.
		stack.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		View profile = cards.findViewById(R.id.search2_profile);
		TextView name = profile.findViewById(R.id.tv_name);
		// Both the name and the hidden progress bar are required, so the panel has finished
		// loading and not just received its header.
		assertTrue(driver.runUntil(() -> name.getText().toString().equals("Lucy")
				&& profile.findViewById(R.id.search2_progress).getVisibility() == View.GONE, 10000));
		return profile;
	}
}
