/*
 * Takes over uncaught exceptions for the whole process and restarts the app afterwards. init must
 * run first: it keeps the context, builds a pending intent for SplashActivity and remembers the
 * previous default handler. On a non-null throwable it shows a toast on a new thread, collects
 * package and Build fields into a shared map, and writes them with the stack traces to a
 * timestamped file on external storage. It then waits three seconds, sets an alarm to reopen
 * SplashActivity one second later, and kills the process.
 */
package com.drarinia.peng.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录错误报告.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	public static final String TAG = "CrashHandler";
	/**
	 * The handler that was the default before init; it gets the crash only when handleException
	 * declines it.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;
	// CrashHandler实例
	private static CrashHandler INSTANCE = new CrashHandler();
	// 程序的Context对象
	Context context;
	/**
	 * Built in init and built again in uncaughtException, so each crash schedules a newly made
	 * intent.
	 */
	PendingIntent restartIntent;
	// 用来存储设备信息和异常信息
	private Map<String, String> deviceInfo = new HashMap<String, String>();

	// 用于格式化日期,作为日志文件名的一部分
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

	/** 保证只有一个CrashHandler实例 */
	private CrashHandler() {
	}

	/** 获取CrashHandler实例 ,单例模式 */
	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	/**
	 * 初始化
	 */
	public void init(Context context) {
		this.context = context;

		Intent intent = new Intent();
		intent.setClassName("com.drarinia.peng",
				"com.drarinia.peng.activity.SplashActivity");
		restartIntent = PendingIntent.getActivity(context, 0, intent,
				Intent.FLAG_ACTIVITY_NEW_TASK);

		// Read before the next line replaces it; reading it afterwards would return this handler
		// itself.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * 当UncaughtException发生时会转入该函数来处理
	 */
	public void uncaughtException(Thread thread, Throwable ex) {

		// handleException returns false only for a null throwable. If there is also no previous
		// handler, the else branch still runs and restarts the app without writing a log.
		if (!handleException(ex) && defaultHandler != null) {
			// 如果用户没有处理则让系统默认的异常处理器来处理
			defaultHandler.uncaughtException(thread, ex);
		} else {
			// Sleep一会后结束程序

			try {
				// Gives the toast thread that handleException started time to show before the
				// process is killed.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				Log.e(TAG, "error : ", e);
				e.printStackTrace();
			}
			Intent intent = new Intent();
			intent.setClassName("com.drarinia.peng",
					"com.drarinia.peng.activity.SplashActivity");
			restartIntent = PendingIntent.getActivity(context, 0, intent,
					Intent.FLAG_ACTIVITY_NEW_TASK);
			
			AlarmManager mgr = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			// The wall-clock alarm fires one second from now, after killProcess below has ended
			// this process, and relaunches SplashActivity.
			mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000,
					restartIntent);
			PengApplication.getInstance().exit();
			android.os.Process.killProcess(android.os.Process.myPid());

		}
	}

	/**
	 * 自定义错误处理,收集错误信息 保存错误报告等操作均在此完成.
	 * 
	 * @return true:如果处理了该异常信息;否则返回false.
	 */
	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return false;
		}

		// The toast needs a thread with its own Looper, so it is made there while this thread goes
		// on to collect and save.
		new SessionExpiredThread(this).start();
		//收集设备参数信息
		collectDeviceInfo(context);
		//保存日志文件
		saveCrashInfo(ex);
		return true;
	}

	/**
	 * 收集设备参数信息
	 */
	public void collectDeviceInfo(Context ctx) {
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				String versionName = pi.versionName == null ? "null"
						: pi.versionName;
				String versionCode = pi.versionCode + "";
				deviceInfo.put("versionName", versionName);
				deviceInfo.put("versionCode", versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "an error occured when collect package info", e);
			e.printStackTrace();
		}
		// Reads each declared field of Build statically and stores it under its field name, such
		// as MODEL. If get fails or returns null, toString throws; that field is only logged and
		// skipped.
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				deviceInfo.put(field.getName(), field.get(null).toString());
				Log.d(TAG, field.getName() + " : " + field.get(null));
			} catch (Exception e) {
				Log.e(TAG, "an error occured when collect crash info", e);
				e.printStackTrace();
			}
		}
	}

	/**
	 * 保存错误信息到文件中
	 * 
	 * @return 返回文件名称
	 */
	private String saveCrashInfo(Throwable ex) {
		String fileName = null;
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			sb.append(key + "=" + value + "\n");
		}

		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		// Walks the cause chain, appending each cause's trace after the top trace.
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		String result = writer.toString();
		sb.append(result);
		try {
			long timestamp = System.currentTimeMillis();
			String time = dateFormat.format(new Date());
			// The name joins the formatted local time with the millisecond timestamp, as
			// crash-yyyy-MM-dd-HH-mm-ss-millis.log.
			fileName = "crash-" + time + "-" + timestamp + ".log";
			String sdcard = Environment.getExternalStorageState();
			// When external storage is not mounted, nothing is written, yet the name is still
			// returned.
			if (sdcard.equals(Environment.MEDIA_MOUNTED)) {
				String path = "/sdcard/crash/";
				File dir = new File(path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(path + fileName);
				fos.write(sb.toString().getBytes());
				fos.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "an error occured while writing file...", e);
			e.printStackTrace();
			// A failure while writing returns null in place of the name.
			fileName = null;
		}
		return fileName;
	}

}
