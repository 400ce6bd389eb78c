/*
 * Removes the current user's push tags from the Baidu push service by fetching the tag list for
 * Constants.USER_ID and passing it to PushManager.delTags.
 */
package com.drarinia.peng.msgservices;

import com.baidu.android.pushservice.PushManager;
import com.drarinia.peng.baiduPush.PushTagUtils;
import com.drarinia.peng.utils.Constants;

import java.util.List;

class DelTagsRunnable implements Runnable {

    final PollingService service;

    DelTagsRunnable(PollingService service) {
        this.service = service;
    }

    @Override
    public void run() {
        List<String> list = PushTagUtils.getUserTags(Constants.USER_ID);
        PushManager
                .delTags(service.getApplicationContext(), list);

    }

}
