/*
 * Holds the current page and resumed context in static fields, clearing each only on a matching
 * end or pause.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): the calls the app makes
 * are recorded in memory and logged; nothing is sent.
 */
public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	private static boolean activityDurationTrack = true;
	private static long sessionContinueMillis = 30000L;
	private static String currentPage;
	private static Context resumed;

	public static void openActivityDurationTrack(boolean track) {
		activityDurationTrack = track;
	}

	public static void setSessionContinueMillis(long millis) {
		sessionContinueMillis = millis;
	}

	public static void updateOnlineConfig(Context context) {
		Log.d(TAG, "updateOnlineConfig: nothing to fetch");
	}

	public static void onPageStart(String page) {
		currentPage = page;
		Log.d(TAG, "page start " + page);
	}

	public static void onPageEnd(String page) {
		if (page != null && page.equals(currentPage)) {
			currentPage = null;
		}
		Log.d(TAG, "page end " + page);
	}

	public static void onResume(Context context) {
		resumed = context;
		Log.d(TAG, "resume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		if (resumed == context) {
			resumed = null;
		}
		Log.d(TAG, "pause " + context.getClass().getSimpleName());
	}
}
