/*
 * Sends one text chat message (type "1") to activity.friendId with the session tokens. It then
 * posts the server reply to activity.handler as message 1.
 */
package com.drarinia.peng.chatlist;

import android.os.Message;

import com.drarinia.peng.files.HttpClient;
import com.drarinia.peng.utils.Constants;

import java.util.HashMap;
import java.util.Map;

class SendTextMessageTask implements Runnable {
	final ChatListActivity activity;
	private final long msgId;
	private final String content;

	SendTextMessageTask(final ChatListActivity activity, final String content,
			final long msgId) {
		this.activity = activity;
		this.content = content;
		this.msgId = msgId;
	}

	@Override
	public void run() {
		Map<String, Object> parames = new HashMap<String, Object>();
		parames.put("token", Constants.TOKEN);
		parames.put("req_token", Constants.RETOKEN);
		parames.put("to_id", activity.friendId);
		parames.put("type", "1");
		parames.put("content", content);

		// the local message id is appended after the server response
		String result = (String) HttpClient.request(Constants.URL_SEND_CHAT_MSGS, parames)
				+ "/"
				+ msgId;
		// Message.obtain takes a pooled Message instead of allocating a new one.
		Message msg = Message.obtain();
		msg.obj = result;
		msg.what = 1;
		activity.handler.sendMessage(msg);
	}
}
