package com.drarinia.peng.activity;

import android.view.View;

import com.drarinia.peng.msgservices.PollingService;
import com.drarinia.peng.b.UserManager;
import com.drarinia.peng.utils.AppShortCutUtil;
import com.drarinia.peng.utils.PollingUtils;

/**
 * Logout confirm: sets the launcher badge to "0", stops the polling service, clears the push
 * tags, resets UserManager and exits the app.
 */
class LogoutConfirmListener implements android.view.View.OnClickListener {
    final SetupActivity activity;

    LogoutConfirmListener(SetupActivity setupactivity) {
        super();
        activity = setupactivity;
    }

    @Override
    public void onClick(View v) {
        activity.progressDialog.dismiss();
        AppShortCutUtil.addNumShortCut2(activity.activity, SplashActivity.class, true, "0",
                false);
        PollingUtils.stopPollingService(activity.activity, PollingService.class,
                "com.drarinia.peng.service.PollingService");
        activity.clearPushTags();
        UserManager.reset();
        // exit comes last, so every step above runs before the app closes.
        PengApplication.getInstance().exit();
    }
}
