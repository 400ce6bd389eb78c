/*
 * Uploads a picture message on a background thread. It posts the activity's pictureData to the
 * send URL as a type "2" message addressed to friendId. It then appends "/" and the local message
 * id to the reply and sends the result to the activity's handler as what 1, where the reply is
 * split at the last slash.
 */
package com.drarinia.peng.chatlist;

import android.os.Message;

import com.drarinia.peng.files.HttpClient;
import com.drarinia.peng.utils.Constants;

import java.util.HashMap;

class SendPictureMessageTask
    implements Runnable
{
    final ChatMessageHandler handler;
    private final long messageId;

    SendPictureMessageTask(ChatMessageHandler handler, long messageId)
    {
        this.handler = handler;
        this.messageId = messageId;
    }

    @Override
    public void run()
    {
        HashMap params = new HashMap();
        params.put("token", com.drarinia.peng.utils.Constants.TOKEN);
        params.put("req_token", com.drarinia.peng.utils.Constants.RETOKEN);
        params.put("to_id", handler.activity.friendId);
        params.put("type", "2");
        params.put("content", handler.activity.pictureData);
        // String.valueOf turns a null reply into "null". For example, "null/17" then fails JSON
        // parsing on the what 1 side and message 17 is marked failed.
        String result = (new StringBuilder(String.valueOf((String) HttpClient.request(Constants.URL_SEND_CHAT_MSGS, params)))).append("/").append(messageId).toString();
        Message message = Message.obtain();
        message.obj = result;
        message.what = 1;
        handler.activity.handler.sendMessage(message);
    }
  }
