/*
 * Handles the profile save answer posted to OtherCaptchaActivity's handler: it dismisses the
 * progress dialog, reads resultCode from the JSON that is nested as a string under "result", and
 * closes the screen.
 */
package com.drarinia.peng.login;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

class OtherCaptchaHandler extends Handler {
		final OtherCaptchaActivity activity;

		OtherCaptchaHandler(OtherCaptchaActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case OtherCaptchaActivity.REQUEST_UPDATE_USER:
				if (activity.progressDialog != null) {
					activity.progressDialog.dismiss();
				}
				// 用户信息保存
				try {
					String result = msg.obj.toString();
					JSONObject object = new JSONObject(result);
					result = object.getString("result");
					object = new JSONObject(result);
					result = object.getString("resultCode");
					if (!"200001".equals(result)) {
						Toast.makeText(activity.context, "用户资料保存失败",
								Toast.LENGTH_SHORT).show();
					}
					// The screen closes on success and on failure alike; only a JSON parse error
					// leaves it open.
					activity.finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}
