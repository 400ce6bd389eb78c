/*
 * Stand-in for the obfuscated animation library com.a.a (class d_2: an AnimatorSet); the calls are
 * handed on to android.animation.AnimatorSet.
 */
package com.a.a;

import android.animation.Animator;
import android.animation.AnimatorSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class d_2 extends a_2 {

	public d_2() {
		super(new AnimatorSet());
	}

	/** playTogether(Animator...) */
	public void a(a_2... items) {
		List<Animator> list = new ArrayList<Animator>();
		for (a_2 item : items) {
			list.add(item.animator);
		}
		((AnimatorSet) animator).playTogether(list);
	}

	/** playTogether(Collection) */
	public void a(Collection<a_2> items) {
		a(items.toArray(new a_2[items.size()]));
	}
}
