/*
 * Click listener that closes the RevisePassActivity it holds; its click does nothing else.
 */
package com.drarinia.peng.setup;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

    final RevisePassActivity activity;

    FinishClickListener(RevisePassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Back just finishes this activity.
        activity.finish();
    }
}
