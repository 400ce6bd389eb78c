package com.drarinia.peng.wight;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Updates the clear button's visibility after each edit.
 */
class ClearButtonWatcher implements TextWatcher {
	final EditTextWithDelete editText;
    ClearButtonWatcher(EditTextWithDelete editText) {
    	this.editText=editText;
    }

    public void onTextChanged(CharSequence s, int start, int before,
            int after) {
        // do nothing
    }

    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        // do nothing
    }

    /**
     * Runs after the text has changed, so updateDeleteIcon sees the new contents.
     */
    public void afterTextChanged(Editable s) {
    	editText.updateDeleteIcon();
    }

}
