/*
 * Handles taps on the friend-detail action sheet for the FriendsDetailActivity that owns it. Each
 * handled action first hides profileBg and the action dialog. It then either starts
 * RemarkNameActivity or ReportActivity with the friend's from_id, calls deleteFriend, or opens the
 * chat screen. onViewProfile and onClearChat do nothing.
 */
package com.drarinia.peng.chatlist;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.drarinia.peng.dialogView.DialogButtomView;
import com.drarinia.peng.search.ReportActivity;

class FriendsDetailDialogListener implements DialogButtomView.ExtendedActionListener {
	final FriendsDetailActivity activity;

	FriendsDetailDialogListener(final FriendsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onViewProfile() {
	}

	@Override
	public void onLike() {
		activity.profileBg.setVisibility(View.GONE);
		activity.actionDialog.hide();

		activity.deleteFriend();
	}

	@Override
	public void onClearChat() {
	}

	@Override
	public void onEditName() {
		activity.profileBg.setVisibility(View.GONE);
		activity.actionDialog.hide();
		Intent intent = new Intent(activity.context, RemarkNameActivity.class);
		intent.putExtra("from_id", activity.userId);
		activity.startActivity(intent);
	}

	@Override
	public void onReport() {
		activity.profileBg.setVisibility(View.GONE);
		activity.actionDialog.hide();

		Intent intent = new Intent(activity.context, ReportActivity.class);
		intent.putExtra("name", activity.nickName);
		intent.putExtra("from_id", activity.userId);
		activity.startActivity(intent);
	}

	@Override
	public void cancel() {
		activity.profileBg.setVisibility(View.GONE);
		activity.actionDialog.hide();
	}

	@Override
	public void onSendMessage() {
		activity.profileBg.setVisibility(View.GONE);
		activity.actionDialog.hide();

		// Chat opens only when a nickname is known; with a null or empty nickName the sheet still
		// closes but the user stays on this screen.
		if (!TextUtils.isEmpty(activity.nickName)) {
			Intent intent = new Intent(activity.context, ChatListActivity.class);
			intent.putExtra("from_id", activity.userId);
			intent.putExtra("nick", activity.nickName);
			intent.putExtra("from_icon", activity.iconUrl);
			intent.putExtra("peng_time", activity.pengTime);
			activity.startActivity(intent);
			// Finishing after starting ChatListActivity drops the detail screen from the back
			// stack, so Back from the chat skips it.
			activity.finish();
		}
	}
}
