/*
 * Handles the management screen's replies on the main thread. Message 5 carries a bare status
 * string: 200001 clears the loaded flag, and anything else returns to login. A location reply
 * nests its resultCode in JSON text under "result"; any code but 200001 returns to login, and a
 * parse failure is only printed.
 */
package com.drarinia.peng.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class ManagementHandler extends Handler {
	final ManagementActivity activity;

	ManagementHandler(ManagementActivity activity) {
		super();
		this.activity = activity;
	}

	@SuppressWarnings("deprecation")
	public void handleMessage(Message msg) {
		if (msg.what == 5) {
			// progressDialog must be non-null whenever message 5 arrives.
			activity.progressDialog.dismiss();
			String result = msg.obj.toString();
			if (result.equals("401002")) {
				activity.goToLogin();
			} else if (result.equals("200001")) {
				activity.loaded = false;
			} else {
				activity.goToLogin();
			}
		} else if (msg.what == ManagementActivity.LOCATION_REQUEST_CODE) {
			String result2 = msg.obj.toString();
			Log.i("info", "result2 : " + result2);
			JSONObject replyObject;
			try {
				replyObject = new JSONObject(result2);

				String info = replyObject.getString("result");
				JSONObject jsonObject = new JSONObject(info);

				String status_msg2 = jsonObject.getString("resultCode");
				if (status_msg2.equals("401002")) {
					// 返回到登录页面
					activity.goToLogin();
				} else if (!status_msg2.equals("200001")) {
					activity.goToLogin();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
