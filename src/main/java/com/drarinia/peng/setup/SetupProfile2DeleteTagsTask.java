/*
 * Removes the push tags built for Constants.USER_ID through the Baidu PushManager. It passes the
 * application context, so the call does not hold the activity itself.
 */
package com.drarinia.peng.setup;

import com.baidu.android.pushservice.PushManager;
import com.drarinia.peng.baiduPush.PushTagUtils;
import com.drarinia.peng.utils.Constants;

import java.util.List;

class SetupProfile2DeleteTagsTask implements Runnable{
	final SetupProfile2Activity activity;
	
	SetupProfile2DeleteTagsTask(SetupProfile2Activity activity){
		this.activity = activity;
	}
	
    @Override
    public void run() {
        // removes the current user's push tags
        List<String> tagLists = PushTagUtils.getUserTags(Constants.USER_ID);
        PushManager.delTags(activity.getApplicationContext(), tagLists);
    }
}
