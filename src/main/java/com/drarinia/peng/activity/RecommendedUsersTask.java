/*
 * Fetches recommended users in the background and parses the reply on this same thread through
 * parseSearchResult. It posts the parsed object, not the raw string, to the activity's handler as
 * message 5.
 */
package com.drarinia.peng.activity;

import android.os.Message;

import com.drarinia.peng.files.HttpClient;
import com.drarinia.peng.utils.Constants;

import java.util.HashMap;
import java.util.Map;

class RecommendedUsersTask implements Runnable {
	final ManagementActivity activity;
	RecommendedUsersTask(ManagementActivity activity){
		this.activity = activity;
	}
	@Override
	public void run() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", Constants.TOKEN);
		params.put("req_token", Constants.RETOKEN);

		String searchResult = (String) HttpClient.request(
				Constants.URL_GET_RECOMMENDED_USERS, params);

		Message msg = Message.obtain();
		msg.obj = activity.parseSearchResult(searchResult);
		msg.what = 5;
		activity.handler.sendMessage(msg);			
	}
	
}
