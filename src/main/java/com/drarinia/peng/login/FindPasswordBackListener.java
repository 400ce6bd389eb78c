/*
 * Back button handler for the find-password screen: a click finishes that activity.
 */
package com.drarinia.peng.login;

import android.view.View;

class FindPasswordBackListener implements View.OnClickListener {
    final FindPasswordActivity activity;

    @Override
    public void onClick(View v) {
        activity.finish();
    }

    FindPasswordBackListener(FindPasswordActivity activity) {
        this.activity = activity;
    }
}
