/*
 * Back button handler for the industry screen; a click finishes that activity.
 */
package com.drarinia.peng.login;

import android.view.View;

class IndustryBackListener implements View.OnClickListener {
    final IndustryActivity activity;

    @Override
    public void onClick(View v) {
        activity.finish();
    }

    IndustryBackListener(IndustryActivity activity) {
        this.activity = activity;
    }
}
