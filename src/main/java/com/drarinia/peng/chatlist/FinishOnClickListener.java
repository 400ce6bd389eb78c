/*
 * Click listener for the tip dialog's bottom button: finishes the FriendsDetailHandler's activity.
 */
package com.drarinia.peng.chatlist;

import android.view.View;

class FinishOnClickListener implements View.OnClickListener {
	final FriendsDetailHandler handler;

	FinishOnClickListener(final FriendsDetailHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(View v) {
		handler.activity.finish();
	}
}
