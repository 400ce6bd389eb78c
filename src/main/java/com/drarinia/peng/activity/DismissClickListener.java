/*
 * Click handler that closes the activity's tip dialog, whatever view was clicked.
 */
package com.drarinia.peng.activity;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	final SearchActivity2 activity;
	DismissClickListener(SearchActivity2 activity){
		this.activity = activity;
	}
	public void onClick(View v) {
		activity.tipDialog.dismiss();
	}
}
