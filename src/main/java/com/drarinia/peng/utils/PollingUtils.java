/*
 * Starts and stops a repeating alarm that launches a service. Start and stop must pass the same
 * class and action, so that getPendingIntent builds a matching PendingIntent for cancel.
 */
package com.drarinia.peng.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * 轮询服务：用 AlarmManager 每隔 seconds 秒启动一次服务，每次启动服务做一次同步
 */
public class PollingUtils {

	public static void startPollingService(Context context, int seconds, Class<?> cls, String action) {
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pendingIntent = getPendingIntent(context, cls, action);
		// The first trigger is now, and ELAPSED_REALTIME counts from boot without waking a
		// sleeping device.
		long triggerAtTime = SystemClock.elapsedRealtime();
		manager.setRepeating(AlarmManager.ELAPSED_REALTIME, triggerAtTime, seconds * 1000L,
				pendingIntent);
	}

	/** 取消定时启动，并停止服务 */
	public static void stopPollingService(Context context, Class<?> cls, String action) {
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		manager.cancel(getPendingIntent(context, cls, action));
		Intent intent = new Intent(context, cls);
		intent.setAction(action);
		context.stopService(intent);
	}

	private static PendingIntent getPendingIntent(Context context, Class<?> cls, String action) {
		Intent intent = new Intent(context, cls);
		intent.setAction(action);
		// FLAG_UPDATE_CURRENT with request code 0 reuses one PendingIntent per class and action
		// and updates its extras.
		return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
