/*
 * Runnable that fetches the push tags for Constants.USER_ID through PushTagUtils and removes that
 * list with PushManager.delTags, using the application context.
 */
package com.drarinia.peng.setup;

import com.baidu.android.pushservice.PushManager;
import com.drarinia.peng.baiduPush.PushTagUtils;
import com.drarinia.peng.utils.Constants;

import java.util.List;

class EditPersonInfoDeleteTagsTask implements Runnable {

    final EditPersonInfoActivity activity;

    EditPersonInfoDeleteTagsTask(EditPersonInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        List<String> tagList = PushTagUtils.getUserTags(Constants.USER_ID);
        PushManager.delTags(activity.getApplicationContext(), tagList);
    }
}
