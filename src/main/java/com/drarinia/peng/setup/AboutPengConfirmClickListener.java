/*
 * Confirm-button listener for the TipDialog. It dismisses the dialog first and then calls
 * activity.clearCache, so the prompt is gone before clearing starts.
 */
package com.drarinia.peng.setup;

import android.view.View;

import com.drarinia.peng.dialogView.TipDialog;

class AboutPengConfirmClickListener implements View.OnClickListener {

    final AboutPengActivity activity;
    private final TipDialog dialog;

    AboutPengConfirmClickListener(AboutPengActivity activity, TipDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        activity.clearCache();
    }
}
