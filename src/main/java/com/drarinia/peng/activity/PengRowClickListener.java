/*
 * Opens FriendsDetailActivity when the Peng row in ChatActivity is tapped, passing the pengTime
 * captured at construction as "peng_time".
 */
package com.drarinia.peng.activity;

import android.content.Intent;
import android.view.View;

import com.drarinia.peng.chatlist.FriendsDetailActivity;

class PengRowClickListener implements android.view.View.OnClickListener {
    final ChatActivity activity;
    private final String pengTime;

    PengRowClickListener(ChatActivity chatactivity, String pengTime) {
        super();
        activity = chatactivity;
        this.pengTime = pengTime;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.context, FriendsDetailActivity.class);
        // The id is the literal string "1" on every click, not a per-row value.
        intent.putExtra("user_id", "1");
        intent.putExtra("peng_time", pengTime);
        activity.context.startActivity(intent);
    }
}
