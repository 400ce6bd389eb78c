/*
 * Applies results posted by worker tasks to the FriendsDetailActivity it is given. A user-info
 * reply is parsed and then chains into the gallery step. The gallery step builds a LoadingView
 * over imageList and adds it to topLayout, and page selection moves viewPager. For a delete reply,
 * the resultCode picks one outcome: remove the friend locally and show a tip dialog, send the user
 * to login, or show a failure toast.
 */
package com.drarinia.peng.chatlist;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.drarinia.peng.R;
import com.drarinia.peng.dialogView.TipDialog;
import com.drarinia.peng.wight.LoadingView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What codes: 1 user info reply, 2 build the gallery, 4 select a page, 5 delete reply, -2000 a
 * failed delete request. Every branch closes the progress dialog.
 */
class FriendsDetailHandler extends Handler {
	final FriendsDetailActivity activity;

	FriendsDetailHandler(final FriendsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == FriendsDetailActivity.MSG_USER_INFO) {
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}
			// The sender must set msg.obj; a null obj throws NullPointerException here.
			String result = msg.obj.toString();
			activity.parseDetailResponse(result);
			// Queued rather than called directly, so the gallery is built on a later looper pass
			// after parseDetailResponse has returned.
			activity.handler.sendEmptyMessage(FriendsDetailActivity.MSG_SHOW_GALLERY);
		} else if (msg.what == FriendsDetailActivity.MSG_SHOW_GALLERY) {
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}

			// An empty imageList adds nothing; with exactly one image the page indicator is hidden
			// but the gallery is still built.
			if (activity.imageList.size() > 0) {
				if (activity.imageList.size() == 1) {
					activity.indicatorGroup.setVisibility(View.INVISIBLE);
				}

				// Each MSG_SHOW_GALLERY replaces widgetView and appends another view to topLayout,
				// so a second message leaves two galleries on screen.
				activity.widgetView = new LoadingView(activity.context,
						activity.imageList, activity.handler,
						activity.galleryView, activity.viewPager,
						activity.indicatorGroup);
				View convertView = activity.widgetView.createView();
				activity.topLayout.addView(convertView);
			}
		} else if (msg.what == FriendsDetailActivity.MSG_SELECT_PAGE) {
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}
			// Unboxing needs msg.obj to be an Integer: another type throws ClassCastException,
			// null throws NullPointerException.
			int pos = (Integer) msg.obj;
			activity.viewPager.setCurrentItem(pos);
		} else if (msg.what == FriendsDetailActivity.MSG_DELETE_REPLY) {
			String result = msg.obj.toString();
			try {
				JSONObject json = new JSONObject(result);
				JSONObject resultObject = json.getJSONObject("result");
				String resultCode = resultObject.getString("resultCode");
				// 200001 deletes the relation row for userId and the stored chat messages, then
				// shows a tip dialog whose bottom button finishes the activity.
				if (resultCode.equals("200001")) {
					// Any single quote in the id is doubled, as SQL string literals require,
					// before the id is spliced into the statement.
					String mDelString = "delete from t_friend_relation where id = '"
							+ String.valueOf(activity.userId).replace("'", "''") + "' ";
					activity.dbManager.execute(mDelString);
					activity.deleteChatMessages();
					if (activity.progressDialog != null) {
						activity.progressDialog.dismiss();
					}

					TipDialog tipDialog = TipDialog
							.createSimpleDialog(activity.context);
					tipDialog.findViewById(R.id.title_bottom)
							.setOnClickListener(new FinishOnClickListener(this));
					tipDialog.show();

				} else if (resultCode.equals("401002")) {
					if (activity.progressDialog != null) {
						activity.progressDialog.dismiss();
					}
					// 401002 sends the user to login instead of showing a toast; any other code
					// falls through to the generic failure toast.
					activity.goToLogin();
				} else {
					if (activity.progressDialog != null) {
						activity.progressDialog.dismiss();
					}
					Toast.makeText(activity.context, "操作失败！请稍后重试！",
							Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				// Malformed JSON closes the dialog and tells the user the operation failed.
				if (activity.progressDialog != null) {
					activity.progressDialog.dismiss();
				}
				Toast.makeText(activity.context, "操作失败！请稍后重试！", Toast.LENGTH_LONG).show();
			}
		} else if (msg.what == -2000) {
			// HttpPostTask reports a failed delete request as -2000.
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}
			Toast.makeText(activity.context, "网络异常,请检查您的网络!", Toast.LENGTH_LONG).show();
		}
	}
}
