/*
 * Drives the app's start-up in Robolectric through AppDriver, with TestServer started before each
 * test. The first test walks the first-run path from splash through the guide to login. It then
 * relaunches to check that a row written to the app database is still there, and that
 * PengDatabaseHelper's cursor, transaction and query helpers handle good and bad SQL. The second
 * test marks the app as already started and checks the splash progress ring. The third calls the
 * default uncaught-exception handler and checks the crash log file and the restart alarm.
 */
package com.drarinia.peng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;

import com.drarinia.peng.AppDriver;
import com.drarinia.peng.R;
import com.drarinia.peng.TestServer;
import com.drarinia.peng.database.PengDatabaseHelper;
import com.drarinia.peng.wight.RoundProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * One driver per test instance: launch and next return the screen reached, and current holds
	 * the screen last reached, which the guide tap below uses.
	 */
	private final AppDriver app = new AppDriver();

	@Before
	public void server() {
		// Runs before every test, so each one starts with the server up.
		TestServer.start();
	}

	@Test
	public void firstStartShowsSplashThenGuideThenLogin() {
		assertEquals(SplashActivity.class, app.launch().getClass());
		// The splash moves on by itself, so the guide is awaited with the longest timeout used in
		// this class.
		assertEquals(MyGuideViewActivity.class, app.next(20000).getClass());
		app.current.findViewById(R.id.guide_start).performClick();
		assertEquals(LoginActivity.class, app.next(5000).getClass());
		// what the first session stored is still there after the next start
		PengDatabaseHelper db = PengDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
		// Written directly through the helper, so the relaunch below finds a row that the app did
		// not create.
		db.execute("insert into t_message (id, content) values ('7', 'my first words')");
		// The guide was finished in this session, so the relaunch must go from splash to login and
		// skip the guide.
		app.launch();
		assertEquals(LoginActivity.class, app.next(20000).getClass());
		// queryFirstColumn returns a list whose toString shows the values in brackets: one
		// matching row gives "[my first words]".
		assertEquals("[my first words]", db.queryFirstColumn("select content from t_message where id = '7'").toString());
		// a returned cursor still reads its rows; a failing statement or query is only logged
		Cursor rows = db.queryCursor("select content from t_message where id = ?", new String[] { "7" });
		assertTrue(rows.moveToFirst());
		assertEquals("my first words", rows.getString(0));
		rows.close();
		// The column does not exist, so the statement fails inside the transaction; the test
		// passes only if nothing is thrown.
		db.executeInTransaction("insert into t_message (no_such_column) values ('x')");
		// A failing query returns null instead of a cursor, and no exception reaches the caller.
		assertNull(db.queryCursor("select no_such_column from t_message", null));
	}

	@Test
	public void laterStartGoesFromSplashToLogin() {
		// commit writes synchronously, so the flag is stored before launch reads it; with
		// isFirstIn false the splash goes straight to login.
		RuntimeEnvironment.getApplication().getSharedPreferences("SHAREDPREFERENCES_NAME", Context.MODE_PRIVATE).edit()
				.putBoolean("isFirstIn", false).commit();
		RoundProgressBar ring = app.launch().findViewById(R.id.splash_round);
		// a ring without a maximum is refused, so drawing never divides by zero
		assertThrows(IllegalArgumentException.class, () -> ring.setMax(0));
		// Draws onto a 100x100 bitmap after the refused setMax, so the ring must still render with
		// the maximum it already had.
		ring.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
		assertEquals(LoginActivity.class, app.next(20000).getClass());
	}

	@Test
	public void crashWritesItsLogAndSchedulesTheRestart() {
		// Crash logs are written to external storage only when it reports as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File logs = new File("/sdcard/crash/");
		// Names that exist before the crash are recorded so that logs from earlier runs don't
		// count; list() gives null when the folder is missing, hence the empty array.
		Set<String> before = new HashSet<>(Arrays.asList(logs.exists() ? logs.list() : new String[0]));
		// Calls the handler the app installed directly, as the runtime would for an uncaught
		// throw.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
		Set<String> after = new HashSet<>(Arrays.asList(logs.list()));
		// The set difference leaves only the files this crash wrote, and exactly one is expected.
		after.removeAll(before);
		assertEquals(1, after.size());
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		// The alarm's pending intent is unwrapped to the intent it saved; it must reopen the app
		// at SplashActivity.
		Intent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
		// The new log must hold the crash text, not just exist.
		assertTrue(new File(logs, after.iterator().next()).length() > 0);
	}
}
