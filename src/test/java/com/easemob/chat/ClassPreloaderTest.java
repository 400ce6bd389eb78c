/*
 * Checks that preloading classes on a bare Robolectric application, with no manifest, puts a fixed
 * set of classes into the managers collection of org.b.a.as; containsAll allows further entries.
 */
package com.easemob.chat;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = Config.NONE, application = Application.class)
public class ClassPreloaderTest {
	@Test
	public void setsUpTheXmppManagers() {
		ClassPreloader.preloadClasses(RuntimeEnvironment.getApplication());
		assertTrue(org.b.a.as.managers.containsAll(Arrays.asList(org.b.b.al.class, org.b.a.aa.class,
				org.b.b.aq.class, org.b.b.g.j.class, org.b.b.l_2.class, org.b.a.ae.class, org.b.b.e.b.a_2.class)));
	}
}
