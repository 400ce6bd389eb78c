/*
 * Forces a fixed list of library classes to load through the app's class loader and run their
 * static initializers, in the listed order.
 */
package com.easemob.chat;

import android.content.Context;

import org.b.b.l_2;

public class ClassPreloader {

	// Loads and initializes the listed classes through the context's class loader
	public static void preloadClasses(Context context) {
	      ClassLoader classloader = context.getClassLoader();
	      try {
	          // Passing true as the second argument is what runs each class's static block, not
	          // just the lookup.
	          Class.forName(org.b.b.al.class.getName(), true, classloader);
	          Class.forName(org.b.a.aa.class.getName(), true, classloader);
	          Class.forName(org.b.b.aq.class.getName(), true, classloader);
	          Class.forName(org.b.b.g.j.class.getName(), true, classloader);
	          Class.forName(l_2.class.getName(), true, classloader);
	          Class.forName(org.b.a.ae.class.getName(), true, classloader);
	          Class.forName(org.b.b.e.b.a_2.class.getName(), true, classloader);
	      } catch (ClassNotFoundException e) {
	          throw new IllegalStateException("Could not init static class " +
	                  "blocks", e);
	      }
	}

}
