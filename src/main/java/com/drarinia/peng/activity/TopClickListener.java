/*
 * Moves a chat row to the top of ChatActivity's list when pressed, using the row position captured
 * when the listener was created.
 */
package com.drarinia.peng.activity;

import android.view.View;

class TopClickListener implements android.view.View.OnClickListener {
    final com.drarinia.peng.activity.ChatActivity.ChatListAdapter chatlistadapter;
    private final int position;

    TopClickListener(com.drarinia.peng.activity.ChatActivity.ChatListAdapter chatlistadapter1, int i) {
        super();
        chatlistadapter = chatlistadapter1;
        position = i;
    }

    @Override
    public void onClick(View v) {
        // Row 0 is already at the top, so nothing changes.
        if (position != 0) {
            // Inserting at index 0 shifts every old index up by one, so the original row now sits
            // at position + 1. For example, position 2 in [A,B,C,D] first gives [C,A,B,C,D], and
            // removing index 3 leaves [C,A,B,D].
            chatlistadapter.chatActivity.chatItems.add(0, chatlistadapter.chatActivity.chatItems.get(position));
            chatlistadapter.chatActivity.chatItems.remove(position + 1);
            // A new adapter is built and set on leftList, and chatAdapter is updated to it, so
            // code such as DeleteClickListener notifies the adapter now in use.
            chatlistadapter.chatActivity.chatAdapter = chatlistadapter.chatActivity.new ChatListAdapter();
            chatlistadapter.chatActivity.leftList.setAdapter(chatlistadapter.chatActivity.chatAdapter);
        }
    }
}
