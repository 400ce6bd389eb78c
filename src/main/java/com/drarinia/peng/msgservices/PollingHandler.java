/*
 * Receives poll responses on PollingService's handler, stores them through handleSyncResult, and
 * acts on the result code that comes back. Codes 401002 and 403002 mean the session has expired.
 * handleSyncResult has already run its own logout for both codes, and this handler repeats those
 * steps depending on UserManager.instance.
 */
package com.drarinia.peng.msgservices;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.drarinia.peng.activity.PengApplication;
import com.drarinia.peng.b.UserManager;
import com.drarinia.peng.utils.Constants;
import com.drarinia.peng.utils.PollingUtils;

class PollingHandler extends Handler {

    final PollingService service;

    PollingHandler(PollingService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case PollingService.MSG_POLL:
                String result = message.obj.toString();

                // handleSyncResult returns "" rather than null when parsing fails early, so the
                // equals calls below always have a string to compare.
                result = service.handleSyncResult(result);

                // 跳转到登陆界面. handleSyncResult has already logged out (UserManager reset), so
                // this runs only while a user instance still exists, as for 403002.
                if (result.equals("401002") && UserManager.instance != null) {
                    Toast.makeText(service, Constants.RESULT_CODE_TIME_OUT_DESC,
                            Toast.LENGTH_LONG).show();
                    // 停止服务
                    PollingUtils.stopPollingService(service,
                            PollingService.class, PollingService.SERVICE_NAME);
                    // 清空标签
                    service.clearPushTags();
                    // 重置UserManage
                    UserManager.reset();
                    PengApplication.getInstance().exit();
                    service.redirectToLogin();
                } else if (result.equals("403002")) {
                    // With a user still present, 403002 runs the same logout as above but opens no
                    // login screen from here; without a user, only the polling service is stopped.
                    if(UserManager.instance!=null)
                    {
                        Toast.makeText(service, Constants.RESULT_CODE_TIME_OUT_DESC, Toast.LENGTH_LONG)
                        .show();
                // 停止服务
                PollingUtils.stopPollingService(service, PollingService.class,
                        PollingService.SERVICE_NAME);
                // 清空标签
                service.clearPushTags();
                // 重置UserManage
                UserManager.reset();
                PengApplication.getInstance().exit();
                    }
                    else {
                        PollingUtils.stopPollingService(service, PollingService.class,
                                PollingService.SERVICE_NAME);
                    }
                }
                break;
        }
    }
}
