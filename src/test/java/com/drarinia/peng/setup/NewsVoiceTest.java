/*
 * Flips four switches on the notification settings screen and saves. The resulting five flags must
 * reach the server's settings and the local t_setting row. The shared preferences read by the
 * polling notification must also hold false for new-message sound, vibration and showing message
 * details.
 */
package com.drarinia.peng.setup;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.drarinia.peng.AppDriver;
import com.drarinia.peng.R;
import com.drarinia.peng.TestServer;
import com.drarinia.peng.activity.SetupActivity;
import com.drarinia.peng.database.PengDatabaseHelper;
import com.drarinia.peng.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NewsVoiceTest {
	private final AppDriver app = new AppDriver();

	@Test
	public void switchesAreSavedWhereThePollingNotificationReadsThem() {
		String me = TestServer.register("13915020001", "news123", "News", "1", "1990-01-01");
		app.login("13915020001", "news123");
		app.open(new Intent(app.current, SetupActivity.class)).findViewById(R.id.setup_tv_news).performClick();
		NewsVoiceActivity news = (NewsVoiceActivity) app.next(5000);
		// The clicks turn new-message sound and vibration off, match-message sound on and detail
		// display off. Match-message vibration is not touched, and the five values below are the
		// result.
		for (int id : new int[] { R.id.setup_news_1_voice, R.id.setup_news_1_shock, R.id.setup_news_2_voice,
				R.id.setup_news_3_show }) {
			news.findViewById(id).performClick();
		}
		news.findViewById(R.id.setup_news_ok).performClick();
		assertTrue(news.isFinishing());
		Map<String, String> sent = Map.of("new_message_voice", "0", "new_message_shake", "0", "peng_message_voice", "1",
				"peng_message_shake", "0", "show_message_detail", "0");
		// The server may hold other settings, so the sent pairs only need to be a subset of them.
		assertTrue(app.runUntil(() -> TestServer.backend().settings(me).entrySet().containsAll(sent.entrySet()), 10000));
		Map<String, String> row = PengDatabaseHelper.getInstance(news)
				.queryForMaps("select * from t_setting where id='" + Constants.USER_ID + "'").get(0);
		// retainAll cuts the row down to the five keys; a missing column leaves the maps unequal.
		row.keySet().retainAll(sent.keySet());
		assertEquals(sent, row);
		// what PollingService.showNotification reads for sound, vibration and the message text
		SharedPreferences prefs = news.getSharedPreferences(Constants.GLSW_VOICE_SETUP_SHARE, Context.MODE_PRIVATE);
		// The default of true makes a missing key fail the check just as a true value does.
		assertFalse(prefs.getBoolean("bool_1_voice", true) || prefs.getBoolean("bool_1_shock", true)
				|| prefs.getBoolean("bool_3_show", true));
	}
}
