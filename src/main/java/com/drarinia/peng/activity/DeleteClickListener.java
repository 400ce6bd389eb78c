package com.drarinia.peng.activity;

import android.view.View;

class DeleteClickListener implements android.view.View.OnClickListener {
    final com.drarinia.peng.activity.ChatActivity.ChatListAdapter chatlistadapter;
    private final int position;
    private final com.drarinia.peng.activity.ChatActivity.ChatSummary item;

    DeleteClickListener(com.drarinia.peng.activity.ChatActivity.ChatListAdapter chatlistadapter1, int i, com.drarinia.peng.activity.ChatActivity.ChatSummary chatsummary) {
        super();
        chatlistadapter = chatlistadapter1;
        position = i;
        item = chatsummary;
    }

    @Override
    public void onClick(View v) {
        // position is the index at the time this listener was created, and it is correct only
        // while chatItems is unchanged since then. The local list is updated before the stored
        // messages for item.friendId are deleted.
        chatlistadapter.chatActivity.chatItems.remove(position);
        chatlistadapter.chatActivity.chatAdapter.notifyDataSetChanged();
        chatlistadapter.chatActivity.deleteMessages(item.friendId);
    }
}
