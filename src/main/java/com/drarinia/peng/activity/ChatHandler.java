/*
 * Main-thread handler for ChatActivity. Code 1 refreshes the list, and code 2 passes the reply
 * string in obj to handleFriendsResponse; other codes are ignored.
 */
package com.drarinia.peng.activity;

import android.os.Handler;
import android.os.Message;

class ChatHandler extends Handler {
    final ChatActivity activity;

    ChatHandler(ChatActivity chatactivity) {
        super();
        activity = chatactivity;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == 1)
            activity.refreshList();
        else
        if (message.what == 2) {
            String response = message.obj.toString();
            try {
                activity.handleFriendsResponse(response);
            }
            catch (Exception exception) {
                // If handling the friends reply throws, a code 1 message is posted so the list
                // still refreshes with its current data.
                activity.handler.sendEmptyMessage(1);
            }
        }
    }
}
