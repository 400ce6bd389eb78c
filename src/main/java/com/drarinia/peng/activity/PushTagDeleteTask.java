/*
 * Removes from the push service the tags built from the current user id, the same kind of list
 * LoginHandler sets after login.
 */
package com.drarinia.peng.activity;

import com.baidu.android.pushservice.PushManager;
import com.drarinia.peng.baiduPush.PushTagUtils;
import com.drarinia.peng.utils.Constants;

import java.util.List;

class PushTagDeleteTask implements Runnable {
	final ManagementActivity activity;
	PushTagDeleteTask(ManagementActivity activity){
		this.activity = activity;
	}
	@Override
	public void run() {
		List<String> tags = PushTagUtils.getUserTags(Constants.USER_ID);
		PushManager.delTags(activity.getApplicationContext(), tags);			
	}
}
