package com.drarinia.peng;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.drarinia.peng.activity.LoginActivity;
import com.drarinia.peng.activity.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the app in Robolectric the way Android does: the launcher activity first, then every activity that the app
 * starts, each built with the intent the app gave. The main looper runs while the app's own threads work.
 */
public class AppDriver {
	public Activity current;

	/** Starts the manifest's launcher activity with the launcher intent. */
	public Activity launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
		return open(Robolectric.buildActivity(SplashActivity.class, intent));
	}

	/** Builds, creates, starts and resumes the activity that an intent names, as the system does. */
	@SuppressWarnings("unchecked")
	public Activity open(Intent intent) {
		try {
			// Explicit intents only: getComponent() is null for an implicit one and the call
			// throws NullPointerException.
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return open(Robolectric.buildActivity(type, intent));
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private Activity open(ActivityController<? extends Activity> controller) {
		// setup() runs create, start, postCreate, resume and visible in that order, as the system
		// does.
		current = controller.setup().get();
		return current;
	}

	/** Runs the main looper (with the clock) and sleeps between turns, until the condition holds; false on time-out. */
	public boolean runUntil(BooleanSupplier condition, long timeoutMillis) {
		// Wall-clock time, because the app's own threads work in real time while the looper's
		// clock is simulated.
		long end = System.currentTimeMillis() + timeoutMillis;
		while (System.currentTimeMillis() < end) {
			// Each turn moves the looper's clock 50 ms, so delayed posts come due; the sleep below
			// gives background threads real time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Restores the interrupt flag for the caller.
				Thread.currentThread().interrupt();
				return false;
			}
		}
		return false;
	}

	/** Waits for the app to start its next activity, then opens it; null when none starts in time. */
	public Activity next(long timeoutMillis) {
		Intent[] started = new Intent[1];
		// The one-cell array lets the lambda pass the intent out; getNextStartedActivity removes
		// it from the queue, so each start is opened once.
		if (!runUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null,
				timeoutMillis)) {
			return null;
		}
		return open(started[0]);
	}

	/**
	 * Opens the activity of a TabActivity's current tab, which Android starts inside the tab and Robolectric does not.
	 */
	public Activity openTab(TabActivity tabs) {
		TabHost host = (TabHost) tabs.findViewById(android.R.id.tabhost);
		return open(shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent());
	}

	/**
	 * Opens the login screen, types phone and password, taps login and opens the screen the app starts (the main tabs
	 * for a complete profile); null when none starts in time.
	 */
	public Activity login(String phone, String password) {
		Activity login = open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		((TextView) login.findViewById(R.id.login_et_userName)).setText(phone);
		((TextView) login.findViewById(R.id.login_et_passWord)).setText(password);
		login.findViewById(R.id.login_btn_login).performClick();
		// 20 seconds covers the login request and the screen that follows it.
		return next(20000);
	}

	/** The activity's class and the texts that are visible on its screen. */
	public static String describe(Activity activity) {
		StringBuilder out = new StringBuilder(activity.getClass().getName());
		texts(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void texts(View view, StringBuilder out) {
		// A hidden view is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty EditText contributes its hint; any other TextView contributes its text.
			CharSequence shown = text.getText().length() > 0 || !(view instanceof EditText) ? text.getText() : text.getHint();
			if (shown != null && shown.length() > 0) {
				out.append(" | ").append(shown);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts(group.getChildAt(i), out);
			}
		}
	}
}
