/*
 * Shows a session-expired toast from a new thread. It prepares a Looper first, which Toast needs
 * off the main thread; nothing here quits the loop, so the thread stays alive.
 */
package com.drarinia.peng.activity;

import android.os.Looper;
import android.widget.Toast;

class SessionExpiredThread extends Thread {
	final CrashHandler crashHandler;
	SessionExpiredThread(CrashHandler crashHandler){
		super();
		this.crashHandler = crashHandler;
	}
	@Override
	public void run() {
		Looper.prepare();
		Toast.makeText(crashHandler.context, "你的账户登录信息过期,请重新登录...", Toast.LENGTH_LONG).show();
		Looper.loop();
	}
}
