package com.drarinia.peng.activity;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;

import com.drarinia.peng.utils.BitmapCache;
import com.drarinia.peng.utils.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序: keeps the activities that register themselves, so they can be finished together, and
 * the shared bitmap cache. onCreate installs CrashHandler as the default uncaught-exception handler.
 */
public class PengApplication extends Application {

	public static PengApplication instance;
	public static BitmapCache bitmapCache = new BitmapCache();
	/**
	 * Entries are removed only all at once, by finishAllActivities. An activity that finishes on
	 * its own stays in the list.
	 */
	private List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		CrashHandler.getInstance().init(this);
	}

	public static PengApplication getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * Finishes every registered activity.
	 */
	public void finishAllActivities() {
		for (Activity activity : activities) {
			activity.finish();
		}
		// The list is cleared only after the loop, because removing entries inside a for-each over
		// an ArrayList would throw ConcurrentModificationException.
		activities.clear();
	}

	/**
	 * 退出程序: finishes every registered activity and ends the process.
	 */
	public void exit() {
		finishAllActivities();
		// Killing the process also ends anything that never registered, without waiting for
		// onDestroy.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * 注销: forgets the login token and closes the registered screens; the caller opens login.
	 */
	public void logout() {
		// Only the tokens are emptied here. Opening login is left to the caller.
		Constants.TOKEN = "";
		Constants.RETOKEN = "";
		finishAllActivities();
	}

	public Bitmap getCachedBitmap(String path) {
		return bitmapCache.get(path);
	}

	public void clearCache() {
		// This replaces the cache object rather than emptying it. getCachedBitmap reads the static
		// field, so it sees the new cache.
		bitmapCache = new BitmapCache();
	}
}
