/*
 * Tests the match preference screen. The first test toggles the sex, contacts and approved-only
 * switches, drags three slider knobs and saves. It checks the values in the local t_setting row
 * and on the server. It then seeds three approved candidates and calls the recommendation endpoint
 * directly, where only the one matching both sex and age may appear. The second test gives the
 * range bar a 40 px left margin and checks that a dragged knob stays centred under the touch
 * point.
 */
package com.drarinia.peng.setup;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.drarinia.peng.AppDriver;
import com.drarinia.peng.R;
import com.drarinia.peng.TestServer;
import com.drarinia.peng.activity.SetupActivity;
import com.drarinia.peng.database.PengDatabaseHelper;
import com.drarinia.peng.files.HttpRequester;
import com.drarinia.peng.utils.Constants;

import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class PairSetTest {
	private final AppDriver app = new AppDriver();

	@Test
	public void preferencesAreSavedAndSteerTheRecommendations() throws Exception {
		String me = TestServer.register("13915010001", "pair123", "Pair", "1", "1990-01-01");
		app.login("13915010001", "pair123");
		app.open(new Intent(app.current, SetupActivity.class)).findViewById(R.id.setup_tv_pair).performClick();
		PairSetActivity pair = (PairSetActivity) app.next(5000);
		// Before any drag the distance label shows its open-ended top value.
		assertEquals("100KM+", pair.rangeText.getText().toString());
		// woman on, woman off (man on), woman on, man off: women only
		for (int id : new int[] { R.id.setup_pair_1_woman, R.id.setup_pair_1_woman, R.id.setup_pair_1_woman,
				R.id.setup_pair_1_man, R.id.setup_pair_4_contacts, R.id.setup_pair_5_user }) {
			pair.findViewById(id).performClick();
		}
		// Where a knob lands depends on the layout, so the results are read back from the labels
		// instead of being predicted.
		drag(pair, R.id.seekbar_view_1_move_right, 150);
		drag(pair, R.id.seekbar_view_2_move_left, 60);
		drag(pair, R.id.seekbar_view_2_move_right, 180);
		String km = pair.rangeText.getText().toString();
		int min = Integer.parseInt(pair.ageMinText.getText().toString());
		int max = Integer.parseInt(pair.ageMaxText.getText().toString());
		// The range must be a plain number of kilometres, and the ages must lie strictly inside 18
		// to 70 with max at least min plus 3. The message prints the values if the check fails.
		assertTrue(km + " " + min + "-" + max, km.matches("\\d+KM") && 18 < min && min + 2 < max && max < 70);
		pair.findViewById(R.id.setup_pair_ok).performClick();
		assertTrue(app.runUntil(pair::isFinishing, 10000));

		// Sex "0" is women only, following the clicks above; the distance is stored without its
		// suffix.
		Map<String, String> sent = Map.of("search_sex", "0", "search_distance", km.replace("KM", ""), "search_min_age",
				min + "", "search_max_age", max + "", "search_include_contacts", "1");
		Map<String, String> row = PengDatabaseHelper.getInstance(pair)
				.queryForMaps("select * from t_setting where id='" + Constants.USER_ID + "'").get(0);
		Map<String, String> server = TestServer.backend().settings(me);
		row.keySet().retainAll(sent.keySet());
		assertEquals(sent, row);
		assertTrue(server.entrySet().containsAll(sent.entrySet()));
		assertEquals("1", server.get("search_only_approved"));
		assertEquals(1, pair.prefs.getInt("bool_user", 0));

		// The candidate that fits is a woman aged min+1, which is inside the range because max >
		// min+2. The misfits are a woman aged max+3 and a man aged min+1. For example, with 30–50
		// the ages are 31, 53 and 31.
		String fits = candidate("13915010002", "0", min + 1);
		List<String> misfits = Arrays.asList(candidate("13915010003", "0", max + 3), candidate("13915010004", "1", min + 1));
		// The endpoint is called directly with the logged-in app's token and signature, without
		// going through the card screen.
		String cards = EntityUtils.toString(new HttpRequester().post(Constants.URL_GET_RECOMMENDED_USERS, Arrays.asList(
				new BasicNameValuePair("token", Constants.TOKEN), new BasicNameValuePair("req_token", Constants.RETOKEN)), 2));
		// Matching the opening of an object with its id means the id must be a card's own id, not
		// the same digits in another field.
		assertTrue(cards.contains("{\"id\":\"" + fits + "\""));
		for (String misfit : misfits) {
			assertFalse(cards.contains("{\"id\":\"" + misfit + "\""));
		}
	}

	@Test
	public void theKnobStaysUnderTheFingerOnABarWithALeftMargin() {
		TestServer.register("13915010005", "pair123", "Pair", "1", "1990-01-01");
		app.login("13915010005", "pair123");
		PairSetActivity pair = (PairSetActivity) app.open(new Intent(app.current, PairSetActivity.class));
		View bar = pair.findViewById(R.id.setup_pair_range_seekbar), knob = pair.findViewById(R.id.seekbar_view_1_move_right);
		((ViewGroup.MarginLayoutParams) bar.getLayoutParams()).leftMargin = 40;
		bar.requestLayout();
		shadowOf(Looper.getMainLooper()).idle();
		// Down and move both at x 150 put the finger at that point without any drag distance.
		knob.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 0, 0));
		knob.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 150, 0, 0));
		int[] at = new int[2];
		knob.getLocationOnScreen(at);
		// getLocationOnScreen includes the bar's margin, so the knob's centre equals 150 only if
		// its position takes the margin into account.
		assertEquals(150, at[0] + knob.getWidth() / 2);
	}

	private static String candidate(String phone, String sex, int age) {
		// Thirty days past the birthday keeps the age exact on any run day.
		String id = TestServer.register(phone, "x1234", "C", sex, LocalDate.now().minusYears(age).minusDays(30) + "");
		TestServer.backend().setApproved(id, "1");
		return id;
	}

	private static void drag(PairSetActivity pair, int thumb, int x) {
		View v = pair.findViewById(thumb);
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, 0, 0));
		// Idling the main looper runs posted layout and label updates before the next drag or
		// read.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
