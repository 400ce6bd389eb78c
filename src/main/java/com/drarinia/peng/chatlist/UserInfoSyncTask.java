/*
 * Fetches the profile of activity.userId with the session tokens. It then posts the raw reply to
 * activity.handler as MSG_USER_INFO, where the reply is parsed on the handler's thread.
 */
package com.drarinia.peng.chatlist;

import android.os.Message;
import android.util.Log;

import com.drarinia.peng.files.HttpClient;
import com.drarinia.peng.utils.Constants;

import java.util.HashMap;
import java.util.Map;

class UserInfoSyncTask implements Runnable {
	final FriendsDetailActivity activity;

	UserInfoSyncTask(final FriendsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", activity.userId);
		params.put("token", Constants.TOKEN);
		params.put("req_token", Constants.RETOKEN);
		String url = Constants.URL_GET_USERINFO;
		String response = (String) HttpClient.request(url, params);

		// obtain(handler) already sets the target; sendMessage then queues it on that same
		// handler.
		Message msg = Message.obtain(activity.handler);
		msg.obj = response;
		Log.i("userinfosync", response);
		msg.what = FriendsDetailActivity.MSG_USER_INFO;
		activity.handler.sendMessage(msg);
	}
}
