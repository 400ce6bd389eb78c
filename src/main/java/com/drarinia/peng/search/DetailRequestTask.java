/*
 * Fetches one user's profile with a blocking HttpClient request that carries the activity's userId
 * and both tokens. It then sends the response string to the activity's handler as a what 1
 * message, which DetailHandler parses.
 */
package com.drarinia.peng.search;

import android.os.Message;
import android.util.Log;

import com.drarinia.peng.files.HttpClient;
import com.drarinia.peng.utils.Constants;

import java.util.HashMap;
import java.util.Map;

class DetailRequestTask implements Runnable {
	final PersonalDetailActivity activity;
	DetailRequestTask(PersonalDetailActivity activity){
		this.activity=activity;
	}
	@Override
	public void run() {
		Map<String, Object> properties = new HashMap<String, Object>();
		properties.put("id", activity.userId);
		properties.put("token", Constants.TOKEN);
		properties.put("req_token", Constants.RETOKEN);
		String result = (String) HttpClient.request(Constants.URL_GET_USERINFO,
				properties);
		Message msg = Message.obtain(activity.handler);
		msg.obj = result;
		Log.i("userinfosync", result);
		msg.what = 1;
		activity.handler.sendMessage(msg);
	}

}
