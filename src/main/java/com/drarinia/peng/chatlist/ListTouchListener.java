/*
 * Touching the message list hides the keyboard, collapses moreLayout and clears expressionShown;
 * returning false lets the list still handle the touch.
 */
package com.drarinia.peng.chatlist;

import android.view.MotionEvent;
import android.view.View;

class ListTouchListener implements View.OnTouchListener {
	final ChatListActivity activity;

	ListTouchListener(final ChatListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.hideKeyboard();
		activity.moreLayout.setVisibility(View.GONE);
		activity.expressionShown = false;
		return false;
	}
}
