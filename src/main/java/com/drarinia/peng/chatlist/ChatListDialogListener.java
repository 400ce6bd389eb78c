package com.drarinia.peng.chatlist;

import com.drarinia.peng.dialogView.DialogButtomView;

/**
 * Handles the photo menu of the chat screen; each action hides the menu and its background before
 * acting.
 */
class ChatListDialogListener
    implements DialogButtomView.ActionListener
{
    final ChatListActivity activity;

    ChatListDialogListener(ChatListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onTakePhoto()
    {
        // 8 is View.GONE.
        activity.profileBg.setVisibility(8);
        activity.bottomDialog.hide();
        activity.takePhoto();
    }

    @Override
    public void onPickFromAlbum()
    {
        activity.profileBg.setVisibility(8);
        activity.bottomDialog.hide();
        activity.pickImage();
    }

    @Override
    public void cancel()
    {
        activity.profileBg.setVisibility(8);
        activity.bottomDialog.hide();
    }

    @Override
    public void onSetCover()
    {
    }

    @Override
    public void onDelete()
    {
    }

    @Override
    public void onReport()
    {
    }
}
