/*
 * Handles a tap on a friend row built by FriendListAdapter and picks the target screen from the
 * adapter's shareContent. With nothing pending it opens the friend's detail screen; otherwise it
 * opens a chat that carries the content. The pending content is then cleared on the shared
 * adapter, so the next tap on any row opens the detail screen.
 */
package com.drarinia.peng.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.drarinia.peng.chatlist.ChatListActivity;
import com.drarinia.peng.chatlist.FriendsDetailActivity;
import com.drarinia.peng.b.ContactItem;

class ContactClickListener implements View.OnClickListener {
    final FriendListAdapter adapter;
    private final String pengTime;
    private final String userId;
    private final ContactItem item;
    ContactClickListener(FriendListAdapter adapter, String userId, String pengTime, ContactItem item) {
        this.adapter = adapter;
        this.userId = userId;
        this.pengTime = pengTime;
        this.item = item;
    }
    public void onClick(View paramView) {
        // With nothing to share, only the user id and peng time go to the detail screen.
        if (TextUtils.isEmpty(adapter.shareContent)) {
            Intent intent = new Intent(adapter.context, FriendsDetailActivity.class);
            intent.putExtra("user_id", this.userId);
            intent.putExtra("peng_time", this.pengTime);
            adapter.context.startActivity(intent);
            return;
        } else {
            Intent intent = new Intent(adapter.context, ChatListActivity.class);
            intent.putExtra("from_id", this.item.getUserId());
            intent.putExtra("nick", this.item.getUserName());
            intent.putExtra("from_icon", this.item.getAvatar());
            intent.putExtra("peng_time", this.pengTime);
            intent.putExtra("share", adapter.shareContent);
            // Clearing it before startActivity means one share value reaches one chat only.
            adapter.shareContent = "";
            adapter.context.startActivity(intent);
        }

    }
}
