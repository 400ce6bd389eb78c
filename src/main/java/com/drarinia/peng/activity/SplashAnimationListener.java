package com.drarinia.peng.activity;

import android.view.animation.Animation;

/**
 * Attached to the last logo letter: when its animation ends, code 1 makes SplashHandler call
 * navigateNext.
 */
class SplashAnimationListener implements Animation.AnimationListener {
	final SplashHandler handler;

	SplashAnimationListener(SplashHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Only the end of the animation is handled. Start and repeat do nothing, so the splash
		// moves on only when the animation ends.
		handler.sendEmptyMessage(SplashActivity.MSG_GO_NEXT);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
