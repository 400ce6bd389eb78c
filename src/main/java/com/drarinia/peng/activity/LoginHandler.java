/*
 * Handles the login screen's background replies on the main thread, chosen by request code, and
 * each branch first dismisses the progress dialog. A dictionary reply with status 200001 goes on
 * to the version check. A login reply with 200001 sets push tags, saves the username and starts
 * location when the profile is complete, and opens ProfileActivity otherwise. A location reply
 * with resultCode 200001 opens NoCompleteTipActivity for approval -1 or -2; otherwise it starts
 * polling and opens ManagementActivity.
 */
package com.drarinia.peng.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.drarinia.peng.baiduPush.PushTagUtils;
import com.drarinia.peng.login.ProfileActivity;
import com.drarinia.peng.msgservices.PollingService;
import com.drarinia.peng.utils.Constants;
import com.drarinia.peng.utils.PollingUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class LoginHandler extends Handler {
	final LoginActivity activity;

	LoginHandler(LoginActivity activity) {
		super();
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		// 获取字典
		case LoginActivity.DICT_REQUEST_CODE:

			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}

			// msg.obj must be non-null, since toString is called on it directly.
			String dictMsg = msg.obj.toString();
			String status = activity.parseDictResult(dictMsg);

			if ("200001".equals(status)) {
				activity.checkAppVersion();
			} else {
				Toast.makeText(activity.context, "数据字典获取失败",
						Toast.LENGTH_SHORT).show();
			}
			break;

		// 登录
		case LoginActivity.LOGIN_REQUEST_CODE:
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}

			String str = msg.obj.toString();
			Log.i("info", "result:" + str);
			String status_msg = activity.parseLoginResult(str);

			if ("200001".equals(status_msg)) {
				// 百度推送标签设置
				if ("1".equals(activity.infoCompleted)) {

					List<String> tags = PushTagUtils
							.getUserTags(Constants.USER_ID);
					PushManager.setTags(activity.getApplicationContext(), tags);

					@SuppressWarnings("deprecation")
					SharedPreferences.Editor editor = activity.preferences.edit();
					editor.putString("username", activity.userNameEdit.getText()
							.toString().trim());
					editor.commit();

					activity.startLocation();

				} else {
					// Opens the profile screen without finishing this activity, so back returns to
					// login.
					Intent intent = new Intent(activity.context,
							ProfileActivity.class);
					activity.context.startActivity(intent);
				}
			} else {
				if (activity.progressDialog != null) {
					activity.progressDialog.dismiss();
				}
				Toast.makeText(activity.context, "用户账号或密码错误",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case LoginActivity.LOCATION_REQUEST_CODE:

			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}

			String result2 = msg.obj.toString();
			Log.i("info", "result2 : " + result2);
			JSONObject replyObject;
			try {
				replyObject = new JSONObject(result2);

				// The reply nests JSON as text. The outer "result" string is parsed again to read
				// resultCode, for example {"result":"{\"resultCode\":\"200001\"}"}.
				String info = replyObject.getString("result");
				JSONObject jsonObject = new JSONObject(info);

				String status_msg2 = jsonObject.getString("resultCode");
				// Any other code, or a parse failure, keeps the user on the login screen with no
				// message.
				if (status_msg2.equals("200001")) {
					// 是否能进入search页
					if (activity.approved.equals("-1")
							|| activity.approved.equals("-2")) {
						// 提示用户去完成认证
						Intent intent = new Intent(activity.context,
								NoCompleteTipActivity.class);
						activity.context.startActivity(intent);
						activity.finish();
					} else {
						// 开启后台polling
						PollingUtils.startPollingService(activity.context, 10,
								PollingService.class, "com.drarinia.peng.service.PollingService");

						// 跳转到搜索页 (ManagementActivity opens on its search tab)
						Intent intent = new Intent(activity,
								ManagementActivity.class);
						activity.startActivity(intent);
						activity.finish();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}
}
