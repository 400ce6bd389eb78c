package com.drarinia.peng.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.drarinia.peng.R;
import com.drarinia.peng.search.PengActivity;
import com.drarinia.peng.b.UserManager;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SearchResultHandler extends Handler {
	final SearchActivity2 activity;
	SearchResultHandler(SearchActivity2 activity){
		super();
		this.activity = activity;
	}
	/**
	 * what 1: like result; what 10: new card list; what 11: drop the top card.
	 */
	public void handleMessage(Message msg) {
		switch (msg.what) {

		// 点赞
		case 1:
			HashMap map = (HashMap) msg.obj;
			String resultMsg = (String) map.get("result");

			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(resultMsg);
				String info = jsonObject.getString("result");
				JSONObject jsonObject2 = new JSONObject(info);
				// "data" is read from the outer object, while resultCode comes from the nested
				// "result". A missing "data" skips the whole case.
				JSONArray jar = jsonObject.getJSONArray("data");

				// 当前人次
				try {
					// If peng_count is missing, pengCount keeps its previous value.
					String count = jar.getJSONObject(0).getString("peng_count");
					activity.pengCount = count;
				} catch (Exception e) {
					e.printStackTrace();
				}

				String status = jsonObject2.getString("resultCode");
				// 200002 mutual like; 500105 the day's quota is used up (its peng_count then passes the limit)
				if (status.equals("200002") || status.equals("500105")) {
					// 获取用户等级
					UserManager um = UserManager.instance;
					String level = um.getApproved();
					// 如果标志为1
					if (msg.arg1 == 1 && activity.isActive) {
						// An empty count counts as "1", so after the increment it becomes "2". For
						// example, "4" becomes "5". pengCount must hold digits.
						if (TextUtils.isEmpty(activity.pengCount)) {
							activity.pengCount = "1";
						}
						int nextCount = Integer.parseInt(activity.pengCount) + 1;
						activity.pengCount = nextCount + "";

						// Level "0" stops once the count exceeds 5, and level "1" once it exceeds
						// 10; e.g. a count of 5 becomes 6, so level "0" gets dialog 1. Any other
						// level always opens PengActivity.
						if (level.equals("0")
								&& Integer.parseInt(activity.pengCount) > 5) {
							activity.showAuthDialog(1);
						} else if (level.equals("1")
								&& Integer.parseInt(activity.pengCount) > 10) {
							activity.showAuthDialog(2);
						} else {
							Intent startIntent = new Intent(activity.context,
									PengActivity.class);
							startIntent.putExtra("user_id",
									(String) map.get("id"));
							startIntent.putExtra("user_icon",
									(String) map.get("icon_url"));
							startIntent.putExtra("user_name",
									(String) map.get("name"));
							startIntent.putExtra("peng_count",
									activity.pengCount);
							activity.startActivity(startIntent);
							activity.finish();
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		// 更新列表
		case 10:
			// An empty list returns to SearchActivity. A non-empty one clears waitingForCards, which
			// SwipeCallback checks before it leaves the screen.
			activity.cards = (List) msg.obj;
			if (activity.cards.size() > 0) {
				activity.waitingForCards = false;
				activity.onDataReady();
			} else {
				// 跳转到搜索页
				Intent intent = new Intent(activity.context,
						SearchActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.fade_in,
						R.anim.fade_out);
				activity.finish();
			}
			break;
		case 11:
			// Assumes at least one card; removing from an empty list throws.
			activity.cards.remove(0);
			activity.cardAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
}
