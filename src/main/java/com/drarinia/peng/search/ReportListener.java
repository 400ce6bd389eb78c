/*
 * Handles the bottom action dialog on the profile screen, where only report and cancel do
 * anything. Both hide the dialog and the background view, and report also opens ReportActivity
 * with the user's nickName and userId as the name and from_id extras it reads.
 */
package com.drarinia.peng.search;

import android.content.Intent;
import android.view.View;

import com.drarinia.peng.dialogView.DialogButtomView;

class ReportListener implements DialogButtomView.ActionListener
{
    final PersonalDetailActivity activity;

    ReportListener(PersonalDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onTakePhoto()
    {
        
    }

    @Override
    public void onReport()
    {
        activity.profileBgView.setVisibility(View.GONE);
        activity.reportDialog.hide();
        Intent intent = new Intent(activity.context, ReportActivity.class);
        intent.putExtra("name", activity.nickName);
        intent.putExtra("from_id", activity.userId);
        activity.startActivity(intent);     
    }

    @Override
    public void onPickFromAlbum()
    {
        
    }

    @Override
    public void cancel()
    {
        activity.profileBgView.setVisibility(View.GONE);
        activity.reportDialog.hide();
    }

    @Override
    public void onSetCover()
    {
        
    }

    @Override
    public void onDelete()
    {
        
    }

}
