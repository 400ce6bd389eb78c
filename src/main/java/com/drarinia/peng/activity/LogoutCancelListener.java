/*
 * Cancel handler for the logout prompt: dismissing progressDialog closes the prompt without any of
 * the logout steps that LogoutConfirmListener runs.
 */
package com.drarinia.peng.activity;

import android.view.View;

class LogoutCancelListener implements android.view.View.OnClickListener {
    final SetupActivity activity;

    LogoutCancelListener(SetupActivity setupactivity) {
        super();
        activity = setupactivity;
    }

    @Override
    public void onClick(View v) {
        activity.progressDialog.dismiss();
    }
}
