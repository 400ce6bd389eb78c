/*
 * Runs one poll request on a background thread and hands the raw response to PollingService's
 * handler as MSG_POLL. The request carries the session tokens and, when a sync position exists,
 * last_sync_id.
 */
package com.drarinia.peng.msgservices;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.drarinia.peng.files.HttpClient;
import com.drarinia.peng.utils.Constants;

import java.util.HashMap;
import java.util.Map;

// 发起同步消息
class SyncMsgRunnable implements Runnable {
	final PollingService service;

	SyncMsgRunnable(PollingService service) {
		this.service = service;
	}

	@Override
	public void run() {
		Log.i("last_sync_id", service.lastSyncId 
                + ">>>>>>>>");
		Map<String, Object> params = new HashMap<String, Object>();

		// 有同步位置时才传递 last_sync_id
		if (!TextUtils.isEmpty(service.lastSyncId) && !service.lastSyncId.equals("-1")) {
			// Both "" and "-1" count as no position and leave the parameter out, while "0" is
			// still sent.
			params.put("last_sync_id", service.lastSyncId);
		}

		// 放入公共参数
		params.put("token", Constants.TOKEN);
		params.put("req_token", Constants.RETOKEN);

		String response = (String) HttpClient.request(Constants.URL_GET_CHAT_MSGS, params);

		// The message is bound to the service handler, and what MSG_POLL routes it to handleSyncResult
		// on that handler's thread.
		Message message = Message.obtain(service.handler);
		message.obj = response;
		Log.i("msgsync", response);
		message.what = PollingService.MSG_POLL;
		// Nothing is posted once onDestroy has cleared running.
		if (service.running) {
			service.handler.sendMessage(message);
		}
	}
}
