/*
 * Stand-in for the obfuscated animation library com.a.a (class m: an ObjectAnimator); the calls are
 * handed on to android.animation.ObjectAnimator.
 */
package com.a.a;

import android.animation.ObjectAnimator;

public class m extends a_2 {

	m(ObjectAnimator animator) {
		super(animator);
	}

	/** ofFloat(target, propertyName, values) */
	public static m a(Object target, String propertyName, float[] values) {
		return new m(ObjectAnimator.ofFloat(target, propertyName, values));
	}
}
