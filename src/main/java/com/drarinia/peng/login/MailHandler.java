/*
 * Handles the results MailActivity posts to its handler: the mail verification answer, the profile
 * save answer, and a failure marked -2000. Every branch first dismisses the progress dialog if
 * there is one. A verified mail marks the user approved and leaves according to the activity's
 * flag, and code 500104 hands over to OtherCaptchaActivity.
 */
package com.drarinia.peng.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.drarinia.peng.activity.PengApplication;
import com.drarinia.peng.activity.SearchActivity;
import com.drarinia.peng.b.UserManager;

class MailHandler extends Handler {
		final MailActivity activity;

		MailHandler(MailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// REQUEST_MAIL carries the mail verification response. msg.obj must be non-null because
			// toString is called on it.
			case MailActivity.REQUEST_MAIL:
				if (activity.progressDialog != null) {
					activity.progressDialog.dismiss();
				}
				String result = msg.obj.toString();
				if (TextUtils.isEmpty(result)) {
					Toast.makeText(activity.context, "邮箱验证失败", Toast.LENGTH_SHORT)
							.show();
				} else {
					String resultCode = activity.parseMailResultCode(result);
					// Flag 1 opens SearchActivity, flag 2 only closes this screen, and any other
					// flag, such as 0 on the registration path, exits the whole application
					// through PengApplication.
					if ("200001".equals(resultCode)) {
						UserManager.instance.setApproved("1");
						if (activity.flag != 1) {
							if (activity.flag == 2) {
								activity.finish();
							} else {
								PengApplication.getInstance().exit();
							}
						} else {
							Intent intent = new Intent(activity, SearchActivity.class);
							activity.startActivity(intent);
							activity.finish();
						}
					} else if ("500104".equals(resultCode))
					{
						// The flag goes along in the intent, and finishing here keeps this screen
						// off the back stack.
						Intent intent = new Intent(activity, OtherCaptchaActivity.class);
						intent.putExtra("flag", activity.flag);
						activity.startActivity(intent);
						activity.finish();
					}
					else {
						Toast.makeText(activity.context, "邮箱验证失败",
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case MailActivity.REQUEST_UPDATE_USER:
				if (activity.progressDialog != null) {
					activity.progressDialog.dismiss();
				}
				// 用户信息保存
				result = msg.obj.toString();
				Log.i("info", "result2:" + result);
				// A failed save shows a toast and closes the screen, while a successful save
				// leaves the screen open for the mail step.
				if (!"200001".equals(activity.parseSaveResultCode(result))) {
					Toast.makeText(activity.context, "用户资料保存失败", Toast.LENGTH_SHORT)
							.show();
					activity.finish();
				}
				break;

			case -2000:
				if (activity.progressDialog != null) {
					activity.progressDialog.dismiss();
				}
				Toast.makeText(activity.context, "邮箱验证失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}
