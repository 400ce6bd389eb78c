/*
 * Stand-in for the obfuscated animation library com.a.a (class c_2: an animator listener adapter
 * whose a is called when an animation starts and b when it ends), backed by
 * android.animation.AnimatorListenerAdapter through a_2.
 */
package com.a.a;

public abstract class c_2 {

	/** onAnimationStart */
	public void a(a_2 animation) {
	}

	/** onAnimationEnd */
	public void b(a_2 animation) {
	}
}
