/*
 * Sends one user's choice, with a given type, to the server in the background, taking the user id
 * from the card map. The reply goes back to the activity's updateHandler as message 1, with the
 * type in arg1.
 */
package com.drarinia.peng.activity;

import android.os.Message;
import android.util.Log;

import com.drarinia.peng.files.HttpClient;
import com.drarinia.peng.utils.Constants;

import java.util.HashMap;
import java.util.Map;

class LikeUsersTask implements Runnable {
	final SearchActivity2 activity;
	private final HashMap params;
	private final int type;
	LikeUsersTask(SearchActivity2 activity, HashMap params, int type) {
		this.activity = activity;
		this.params = params;
		this.type = type;
	}

	@Override
	public void run() {
		Map<String, Object> searchParams = new HashMap<String, Object>();
		searchParams.put("token", Constants.TOKEN);
		searchParams.put("req_token", Constants.RETOKEN);
		searchParams.put("user_id", params.get("id"));
		// type goes out as text, e.g. 1 becomes "1". It is also sent as arg1, which
		// SearchResultHandler checks for 1.
		searchParams.put("type", type + "");

		String searchResult = (String) HttpClient.request(
				Constants.URL_GET_LIKE_USERS, searchParams);

		Message msg = Message.obtain();
		// Changes the caller's map: the card map now holds the server reply under "result" next to
		// its own fields, and the handler reads both from it.
		params.put("result", searchResult);
		msg.obj = params;
		Log.i("likemsg", searchResult);
		msg.what = 1;
		msg.arg1 = type;
		activity.updateHandler.sendMessage(msg);
	}
}
