/*
 * Forwards the choices made in the chat screen's photo bottom dialog. The camera, album and cancel
 * handlers each hide the profileBg backdrop and the dialog before doing anything else. Taking a
 * photo and picking from the album then start that flow on the activity. The set-cover, delete and
 * report handlers do nothing.
 */
package com.drarinia.peng.chatlist;

import android.view.View;

import com.drarinia.peng.dialogView.DialogButtomView;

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
        activity.profileBg.setVisibility(View.GONE);
        activity.bottomDialog.hide();
        activity.takePhoto();
    }

    @Override
    public void onPickFromAlbum()
    {
        activity.profileBg.setVisibility(View.GONE);
        activity.bottomDialog.hide();
        activity.pickImage();
    }

    @Override
    public void cancel()
    {
        activity.profileBg.setVisibility(View.GONE);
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
