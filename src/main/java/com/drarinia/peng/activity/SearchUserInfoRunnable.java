/*
 * Fetches user info for activity.userId with a blocking HttpClient.request, then posts the reply
 * string to uiHandler as code 1. Because the request blocks, this belongs on a background thread,
 * and userId must be set before it runs.
 */
package com.drarinia.peng.activity;

import android.os.Message;
import android.util.Log;

import com.drarinia.peng.files.HttpClient;
import com.drarinia.peng.utils.Constants;

import java.util.HashMap;
import java.util.Map;

class SearchUserInfoRunnable implements Runnable {
    final SearchActivity2 activity;

    SearchUserInfoRunnable(SearchActivity2 search2activity) {
        super();
        activity = search2activity;
    }

    @Override
    public void run() {
        Map<String, Object> params = new HashMap<>();
        params.put("id", activity.userId);
        params.put("token", Constants.TOKEN);
        params.put("req_token", Constants.RETOKEN);
        String result = (String) HttpClient.request(Constants.URL_GET_USERINFO, params);
        // Message.obtain(handler) takes a pooled Message with its target already set, and
        // sendMessage queues it on that handler.
        Message message =  Message.obtain(activity.uiHandler);
        message.obj = result;
        Log.i("userinfosync", result);
        message.what = 1;
        activity.uiHandler.sendMessage(message);
    }
}
