/*
 * Turns the password-change reply into feedback on the activity. The result field carries a nested
 * JSON string with resultCode, and only 200001 counts as success. On success the new password from
 * the confirm field is stored in userManager and Constants.PASSWORD, and then the activity closes.
 * Malformed JSON and any other code both show the failure toast.
 */
package com.drarinia.peng.setup;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.drarinia.peng.utils.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the user/updatepassword reply (801) for RevisePassActivity, and -2000 when the request
 * failed.
 */
class RevisePassHandler extends Handler {
	final RevisePassActivity activity;

	RevisePassHandler(RevisePassActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case RevisePassActivity.MSG_REVISE_PASS:
			String result = msg.obj.toString();
			Log.i("info", "result:" + result);
			try {
				JSONObject o = new JSONObject(result);
				// The result field holds JSON as a string, so it is parsed a second time; e.g.
				// {"result":"{\"resultCode\":\"200001\"}"} succeeds.
				String resultCode = new JSONObject(o.getString("result")).getString("resultCode");
				if ("200001".equals(resultCode)) {
					Toast.makeText(activity.context, "密码修改成功", Toast.LENGTH_SHORT).show();
					// The plain new password is what the next check of the current password compares with.
					String password = activity.confirmPassEdit.getText().toString().trim();
					activity.userManager.setPassword(password);
					Constants.PASSWORD = password;
					activity.finish();
				} else {
					Toast.makeText(activity.context, "密码修改失败", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(activity.context, "密码修改失败", Toast.LENGTH_SHORT).show();
			}
			break;
		case -2000:
			Toast.makeText(activity.context, "当前网络不给力", Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
