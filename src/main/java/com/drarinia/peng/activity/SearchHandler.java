/*
 * Handles search reply message 10 on the looper given at construction. Status 403002 shows a
 * login-timeout notice and goes to login. Otherwise, when items were found and the activity is
 * still running, it passes them to SearchActivity2 with a fade and finishes.
 */
package com.drarinia.peng.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.drarinia.peng.R;

class SearchHandler extends Handler {
	final SearchActivity activity;
	SearchHandler(SearchActivity activity, Looper looper){
		super(looper);
		this.activity = activity;
	}
	public void handleMessage(Message msg) {
		if (msg.what == 10) {
			String result = msg.obj.toString();
			String status = activity.parseSearchResult(result);
			if (status.equals("403002")) {
				Toast.makeText(activity, "你的账户登录超时或在其他地方已登录",
						Toast.LENGTH_LONG).show();
				activity.navigateToLogin();
			} else {
				// 查询出的用户数据跳转到search2页
				if (activity.items.size() > 0) {

					// An empty result or a stopped activity leaves the screen as it is.
					if (activity.running) {
						Intent intent = new Intent(activity.context,
								SearchActivity2.class);
						intent.putExtra("datas", activity.items);
						activity.startActivity(intent);
						activity.overridePendingTransition(R.anim.fade_in,
								R.anim.fade_out);
						activity.finish();
					}

				}

			}
		}
	}
}
