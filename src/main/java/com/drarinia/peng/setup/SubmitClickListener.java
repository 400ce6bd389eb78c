package com.drarinia.peng.setup;

import android.view.View;

/**
 * Submit-button listener for RevisePassActivity. It holds no state of its own.
 */
class SubmitClickListener implements View.OnClickListener {

    final RevisePassActivity activity;

    SubmitClickListener(RevisePassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The checks and the request are all in submitPassword.
        activity.submitPassword();
    }
}
