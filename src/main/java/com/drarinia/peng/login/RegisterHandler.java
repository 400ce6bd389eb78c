/*
 * Applies RegisterActivity's background results on its handler: countdown ticks, the check of
 * whether the phone number is already registered, and the registration result. Countdown messages
 * redraw the captcha button, and the other messages dismiss the loading dialog before they read
 * msg.obj.
 */
package com.drarinia.peng.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.drarinia.peng.R;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterHandler extends Handler {
		final RegisterActivity activity;

		RegisterHandler(RegisterActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			//定时
			case 257:
				// countdown is read when the message is handled, so the label shows the current
				// value, for example 重新发送(42s); at 0 the button is enabled here even before 258
				// arrives.
				activity.captchaButton.setText("重新发送("+activity.countdown+"s)");
				if(activity.countdown == 0)
				{
					activity.captchaButton.setEnabled(true);
				}
				break;
			case 258:
				activity.captchaButton.setText("重新发送");
				activity.captchaButton.setEnabled(true);
				// 258 restores the plain resend label and the red background of an active button.
				activity.captchaButton.setBackgroundResource(R.drawable.login_register_red_bg);
				break;
			//查询手机号是否存在
			case RegisterActivity.MSG_CAPTCHA:
				if(activity.loadingDialog!=null)
				{
					activity.loadingDialog.dismiss();
				}
				String result = msg.obj.toString();
				Log.i("info", "result1:" + result);
				try {
					// The result field holds a second JSON object as a string, so reading
					// resultCode takes two parses; any code other than 500101 leaves the countdown
					// running.
					JSONObject object = new JSONObject(result);
					result = object.getString("result");
					object = new JSONObject(result);
					result = object.getString("resultCode");
					// 500101 means the phone is already registered. Setting countdown to 0 ends
					// the countdown loop after its current sleep, and no 257 or 258 follows to
					// overwrite this label or enable the button, so this branch does both.
					if("500101".equals(result))
					{
						//该手机号已经注册
						activity.countdown = 0;
						activity.captchaButton.setBackgroundResource(R.drawable.login_register_red_bg);
						activity.captchaButton.setText("获取验证码");
						activity.captchaButton.setEnabled(true);
						Toast.makeText(activity.context, "该手机号已经注册过", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
				//注册结果处理
			case RegisterActivity.MSG_REGISTER:
				if (activity.loadingDialog != null) {
					activity.loadingDialog.dismiss();
				}
				result = msg.obj.toString();
				String resultCode = activity.parseRegisterResult(result);
				if ("200001".equals(resultCode)) {
					Toast.makeText(activity.context,
							"注册成功，请填写基本资料", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(activity, ProfileActivity.class);
					// The registered phone number is passed to ProfileActivity under the key
					// "phone", and finishing removes the registration screen from the back stack.
					intent.putExtra("phone", activity.phone);
					activity.startActivity(intent);
					activity.finish();
				} else {
					Toast.makeText(activity.context, "注册失败，请重新注册",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}
