/*
 * Click listener that only dismisses the TipDialog it was built with. It closes the prompt without
 * calling AboutPengActivity.clearCache, which the confirm listener does.
 */
package com.drarinia.peng.setup;

import android.view.View;

import com.drarinia.peng.dialogView.TipDialog;

class AboutPengCancelClickListener implements View.OnClickListener {

    final AboutPengActivity activity;
    private final TipDialog dialog;

    AboutPengCancelClickListener(AboutPengActivity activity, TipDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
