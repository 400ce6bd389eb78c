/*
 * Handles the friend menu in the chat screen's bottom dialog. Every action except onSendMessage
 * first hides the profileBg backdrop and the dialog, so the menu is not left open behind the next
 * screen. Some actions work on the activity itself (clearing history, deleting the friend). Others
 * open another screen and pass the friend's id as an extra.
 */
package com.drarinia.peng.chatlist;

import android.content.Intent;
import android.view.View;

import com.drarinia.peng.dialogView.DialogButtomView;
import com.drarinia.peng.search.ReportActivity;

class FriendActionListener
    implements DialogButtomView.ExtendedActionListener
{
    final ChatListActivity activity;

    FriendActionListener(ChatListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClearChat()
    {
        activity.profileBg.setVisibility(View.GONE);
        activity.bottomDialog.hide();
        activity.clearChatHistory();
    }

    @Override
    public void onLike()
    {
        activity.profileBg.setVisibility(View.GONE);
        activity.bottomDialog.hide();
        // Whatever the method name says, this action deletes the friend.
        activity.deleteFriend();
    }

    @Override
    public void onSendMessage()
    {
    }

    @Override
    public void onViewProfile()
    {
        activity.profileBg.setVisibility(View.GONE);
        activity.bottomDialog.hide();
        Intent intent = new Intent(activity.mContext, com.drarinia.peng.chatlist.FriendsDetailActivity.class);
        // The detail screen reads the id from "user_id", while the remark and report screens read
        // it from "from_id".
        intent.putExtra("user_id", activity.friendId);
        activity.mContext.startActivity(intent);
    }

    @Override
    public void onEditName()
    {
        activity.profileBg.setVisibility(View.GONE);
        activity.bottomDialog.hide();
        Intent intent = new Intent(activity.mContext, com.drarinia.peng.chatlist.RemarkNameActivity.class);
        intent.putExtra("from_id", activity.friendId);
        // The remark screen is started from the activity itself, whereas the profile screen above
        // is started through mContext.
        activity.startActivity(intent);
    }

    @Override
    public void cancel()
    {
        activity.profileBg.setVisibility(View.GONE);
        activity.bottomDialog.hide();
    }

    @Override
    public void onReport()
    {
        activity.profileBg.setVisibility(View.GONE);
        activity.bottomDialog.hide();
        Intent intent = new Intent(activity.mContext, ReportActivity.class);
        // The report screen gets both the nickname and the friend id.
        intent.putExtra("name", activity.nickName);
        intent.putExtra("from_id", activity.friendId);
        activity.startActivity(intent);
    }
}
