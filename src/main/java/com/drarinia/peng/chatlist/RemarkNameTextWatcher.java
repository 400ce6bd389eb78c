/*
 * Keeps the remark-name counter current by writing the length after each edit over a fixed 10,
 * e.g. seven characters show "7/10"; nothing here truncates input.
 */
package com.drarinia.peng.chatlist;

import android.text.Editable;
import android.text.TextWatcher;

class RemarkNameTextWatcher implements TextWatcher {
	final RemarkNameActivity activity;

	RemarkNameTextWatcher(final RemarkNameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		int len = s.length();
		activity.tipText.setText(len + "/10");
	}
}
