/*
 * Click listener that closes the AboutTelActivity it was given by calling finish on any click.
 */
package com.drarinia.peng.setup;

import android.view.View;

class AboutTelCloseClickListener implements View.OnClickListener {

    final AboutTelActivity activity;

    AboutTelCloseClickListener(AboutTelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
