/*
 * Fetches chat messages from the server on a background thread, sending the last sync id when one
 * is known. It then waits three seconds and posts the raw reply to the activity's handler as
 * message 5.
 */
package com.drarinia.peng.activity;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.drarinia.peng.files.HttpClient;
import com.drarinia.peng.utils.Constants;

import java.util.HashMap;
import java.util.Map;

class ChatSyncTask implements Runnable {
	final ManagementActivity activity;
	ChatSyncTask(ManagementActivity activity){
		this.activity = activity;
	}
	@Override
	public void run() {
		Map<String, Object> params = new HashMap<String, Object>();

		// A null or empty lastSyncId leaves the key out, so the request carries no sync point.
		if (!TextUtils.isEmpty(activity.lastSyncId)) {
			params.put("last_sync_id", activity.lastSyncId);
		}
		params.put("token", Constants.TOKEN);
		params.put("req_token", Constants.RETOKEN);

		String searchResult = (String) HttpClient.request(
				Constants.URL_GET_CHAT_MSGS, params);
		Message msg = Message.obtain(activity.handler);
		msg.obj = searchResult;

		Log.i("msgsync", searchResult);
		msg.what = 5;
		try {
			// The pause comes after the request, so the reply reaches the handler about three
			// seconds late.
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		activity.handler.sendMessage(msg);
	}
	
}
