/*
 * Removes the current user's push tags: it builds the tag list for Constants.USER_ID and passes it
 * to PushManager.delTags with the application context. Because it is a Runnable, the caller
 * decides which thread it runs on.
 */
package com.drarinia.peng.activity;

import com.baidu.android.pushservice.PushManager;
import com.drarinia.peng.baiduPush.PushTagUtils;
import com.drarinia.peng.utils.Constants;

import java.util.List;

class PushTagClearTask implements Runnable {
    final SetupActivity activity;

    PushTagClearTask(SetupActivity setupactivity) {
        super();
        activity = setupactivity;
    }

    @Override
    public void run() {
        List<String> list = PushTagUtils.getUserTags(Constants.USER_ID);
        PushManager.delTags(activity.getApplicationContext(), list);
    }
}
