/*
 * Updates ResetPassActivity from its handler. 803 redraws the resend text, and MSG_RESET reads the
 * reset result code, shows a success or failure toast, and closes the screen in both cases.
 */
package com.drarinia.peng.login;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ResetPassHandler extends Handler {
		final ResetPassActivity activity;

		ResetPassHandler(ResetPassActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 803:
				// The current countdown is read when the message is handled, so 30 shows as
				// 没收到验证码？重新发送(30).
				activity.resendView.setText("没收到验证码？重新发送("
						+ activity.countdown + ")");
				break;
			
			case ResetPassActivity.MSG_CAPTCHA:
				String result = msg.obj.toString();
				break;

			case ResetPassActivity.MSG_RESET:
				result = msg.obj.toString();
				String resultCode = activity.parseResetResult(result);
				
				if ("200001".equals(resultCode)) {
					Toast.makeText(activity.context,
							"密码重置成功", Toast.LENGTH_SHORT).show();
					activity.finish();
				} else {
					Toast.makeText(activity.context,
							"密码重置失败,请稍后重试！", Toast.LENGTH_SHORT).show();
					activity.finish();
				}
				break;
			}
		}
	}
