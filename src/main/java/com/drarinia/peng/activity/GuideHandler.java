/*
 * Handles any message, whatever its what, by opening LoginActivity. It then finishes the guide
 * activity, so back does not return to it.
 */
package com.drarinia.peng.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class GuideHandler extends Handler {
	final MyGuideViewActivity activity;
	GuideHandler(MyGuideViewActivity activity){
		super();
		this.activity = activity;
	}
	public void handleMessage(Message msg) {
		// 登录注册
		Intent registerAndLoginIntent = new Intent(
				activity, LoginActivity.class);
		activity.startActivity(registerAndLoginIntent);

		activity.finish();
	}
}
