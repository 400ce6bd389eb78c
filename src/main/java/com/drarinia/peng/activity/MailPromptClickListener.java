/*
 * Closes the tip dialog on click. With flag 1 it also opens MailActivity, passing flag 1 on, and
 * finishes the search screen. Any other flag only closes the dialog.
 */
package com.drarinia.peng.activity;

import android.content.Intent;
import android.view.View;

import com.drarinia.peng.login.MailActivity;

class MailPromptClickListener implements View.OnClickListener {
	final SearchActivity2 activity;
	private final int flag;
	MailPromptClickListener(SearchActivity2 activity, int flag){
		this.activity = activity;
		this.flag = flag;
	}
	@Override
	public void onClick(View v) {
		activity.tipDialog.dismiss();
		if (flag == 1) {
			Intent im = new Intent(activity.context, MailActivity.class);
			im.putExtra("flag", 1);
			activity.startActivity(im);
			activity.finish();
		}

	}
}
