package com.drarinia.peng;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): starts the stand-in back end, then runs the app in Robolectric as Android starts it
 * (the Application, then the manifest's launcher activity) and prints each screen the app opens.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	public static void main(String[] args) {
		Result result = new JUnitCore().run(Request.method(AppLauncher.class, "start"));
		result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() {
		TestServer.start();
		AppDriver app = new AppDriver();
		Activity screen = app.launch();
		while (screen != null) {
			app.runUntil(() -> false, 3000);
			System.out.println("screen: " + AppDriver.describe(screen));
			screen = app.next(20000);
		}
	}
}
