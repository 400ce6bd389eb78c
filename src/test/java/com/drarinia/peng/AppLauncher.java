package com.drarinia.peng;

import android.app.Activity;

import com.drarinia.peng.activity.MyGuideViewActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): starts the stand-in back end, then runs the app in Robolectric as Android starts it
 * (the Application, then the manifest's launcher activity) and prints each screen the app opens, up to the login screen
 * that waits for the user.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	public static void main(String[] args) {
		// The method runs through JUnit so that RobolectricTestRunner sets up the Android sandbox,
		// which a bare main cannot.
		Result result = new JUnitCore().run(Request.method(AppLauncher.class, "start"));
		result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
		// Exit code 1 on any failure; exit also ends threads the app left running.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() {
		TestServer.start();
		AppDriver app = new AppDriver();
		Activity screen = app.launch();
		while (screen != null) {
			// The condition never holds, so each screen gets the full 3 seconds to load before it
			// is printed.
			app.runUntil(() -> false, 3000);
			System.out.println("screen: " + AppDriver.describe(screen));
			if (screen instanceof MyGuideViewActivity) {
				// A person taps the guide's start button; the guide waits for it.
				screen.findViewById(R.id.guide_start).performClick();
			}
			// The loop ends when no activity starts within 20 seconds, as on a screen that waits
			// for input.
			screen = app.next(20000);
		}
	}
}
