/*
 * Stand-in for the obfuscated animation library com.a.a (class a_2: an Animator) that
 * wight/DragGridView and wight/ReorderAnimatorListener call; the calls are handed on to
 * android.animation.Animator.
 */
package com.a.a;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.animation.Interpolator;

public abstract class a_2 {

	final Animator animator;

	a_2(Animator animator) {
		this.animator = animator;
	}

	/** start() */
	public void a() {
		animator.start();
	}

	/** setDuration(long) */
	public a_2 c(long duration) {
		animator.setDuration(duration);
		return this;
	}

	/** setInterpolator(Interpolator) */
	public void a(Interpolator interpolator) {
		animator.setInterpolator(interpolator);
	}

	/** addListener(listener): start and end are reported to the listener's a and b. */
	public void a(final c_2 listener) {
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				listener.a(a_2.this);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				listener.b(a_2.this);
			}
		});
	}
}
