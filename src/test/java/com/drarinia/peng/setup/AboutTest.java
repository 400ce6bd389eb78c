/*
 * Drives the About screen reached from settings. The version label and the update check are
 * compared with the latest version the server holds. The rating button must open the market entry
 * for the app's package, and the contact button must open AboutTelActivity. After confirmation,
 * clearing the cache must delete both a file in RemoteImageView.cacheDir and one under peng/img in
 * external storage.
 */
package com.drarinia.peng.setup;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.drarinia.peng.AppDriver;
import com.drarinia.peng.R;
import com.drarinia.peng.TestServer;
import com.drarinia.peng.activity.SetupActivity;
import com.drarinia.peng.wight.RemoteImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {
	private final AppDriver app = new AppDriver();

	@Test
	public void updateRateContactAndClearCache() throws Exception {
		TestServer.register("13915030001", "about12", "About", "1", "1990-01-01");
		app.login("13915030001", "about12");
		// app.current is the activity in front after login; it is the context for the intent that
		// opens SetupActivity.
		app.open(new Intent(app.current, SetupActivity.class)).findViewById(R.id.setup_tv_about).performClick();
		AboutPengActivity about = (AboutPengActivity) app.next(5000);
		// t_dict's android_lastest_version (1) is the app's versionCode
		assertEquals("当前版本  1.0", ((TextView) about.findViewById(R.id.aboutpeng_update_version)).getText().toString());
		about.findViewById(R.id.aboutpeng_update).performClick();
		// The server's version is not newer than the app's, so the check only toasts.
		assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());

		about.findViewById(R.id.aboutpeng_score).performClick();
		// The activity shadow records the intent the rating click started; its data must be the
		// market URI for the app's own package.
		Intent market = shadowOf(about).getNextStartedActivity();
		assertEquals("market://details?id=com.drarinia.peng", market.getDataString());
		about.findViewById(R.id.aboutpeng_tel).performClick();
		assertEquals(AboutTelActivity.class, app.next(5000).getClass());

		File cached = new File(RemoteImageView.cacheDir, "a.jpg");
		File saved = new File(Environment.getExternalStorageDirectory(), "peng/img/b.jpg");
		// createNewFile returns false if the file already exists, so stale files would fail here
		// before the clear is tested.
		for (File f : new File[] { cached, saved }) {
			f.getParentFile().mkdirs();
			assertTrue(f.createNewFile());
		}
		about.findViewById(R.id.aboutpeng_clear).performClick();
		// The clear waits for confirmation in the app's own dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_sure).performClick();
		// Clearing finishes asynchronously, so the toast is awaited before the files are checked.
		assertTrue(app.runUntil(() -> "缓存数据已清除！".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertFalse(cached.exists());
		assertFalse(saved.exists());
	}
}
