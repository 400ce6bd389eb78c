package com.drarinia.peng.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.drarinia.peng.R;
import com.drarinia.peng.database.PengDatabaseHelper;
import com.drarinia.peng.files.HttpPostTask;
import com.drarinia.peng.utils.Constants;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索页: asks for recommended users on every resume; SearchHandler opens SearchActivity2 with a
 * non-empty list. With none, it invites friends through the share buttons.
 */
public class SearchActivity extends Activity implements View.OnClickListener {

	Context context;
	/** True while the screen is in the foreground; only then may a result open the cards. */
	boolean running;
	ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
	private TextView tipView;
	private UMSocialService shareService;
	/**
	 * The handler is bound to the main looper, so replies are handled on the UI thread, where
	 * tipView may be changed.
	 */
	Handler handler = new SearchHandler(this, Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		context = this;
		PengApplication.getInstance().addActivity(this);
		tipView = (TextView) findViewById(R.id.search_tip);
		// As a tab of ManagementActivity its top bar is the one above.
		if (getParent() != null) {
			findViewById(R.id.manage_top).setVisibility(View.GONE);
		}
		for (int id : new int[] { R.id.manage_setting, R.id.manage_talk, R.id.search_share_weixin,
				R.id.search_share_pengyou, R.id.search_share_sina }) {
			findViewById(id).setOnClickListener(this);
		}
		shareService = UMServiceFactory.getUMSocialService("com.umeng.share");
		// Only the first row is used. With no row, the share service is given no invitation text
		// here.
		List<String> texts = PengDatabaseHelper.getInstance(context).queryFirstColumn(
				"select value from t_dict where name = 'share_invitation_content'");
		if (texts != null && texts.size() > 0) {
			shareService.setShareContent(texts.get(0));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This is set before the request, so the reply to this resume may open the cards.
		running = true;
		tipView.setText("正在为你寻找...");
		// A new request is sent on every resume, so returning from another screen refreshes the
		// list. The reply comes to handler as code 10.
		new HttpPostTask(context, handler, 10, 2).execute("token,req_token",
				Constants.TOKEN + "," + Constants.RETOKEN, Constants.URL_GET_RECOMMENDED_USERS);
	}

	@Override
	protected void onPause() {
		running = false;
		super.onPause();
	}

	/**
	 * 搜索结果: fills items with one map per user (every field as text) and returns the result
	 * code, "" when the reply is not readable.
	 */
	String parseSearchResult(String result) {
		String resultCode = "";
		// Items are cleared first, so an unreadable reply leaves no users from an earlier search.
		items.clear();
		try {
			JSONObject obj = new JSONObject(result);
			resultCode = obj.getJSONObject("result").getString("resultCode");
			JSONArray data = obj.getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				JSONObject user = data.getJSONObject(i);
				HashMap<String, String> item = new HashMap<String, String>();
				for (Iterator<String> keys = user.keys(); keys.hasNext();) {
					String key = keys.next();
					// getString turns numbers and booleans into text, so every value in the map is
					// a String.
					item.put(key, user.getString(key));
				}
				items.add(item);
			}
		} catch (JSONException e) {
			// A missing field ends parsing here. Users parsed before the error stay in items, and
			// resultCode keeps whatever was read.
			e.printStackTrace();
		}
		// Empty text hides the hint whenever at least one user was parsed.
		tipView.setText(items.size() > 0 ? "" : "暂时没有为你找到合适的人，邀请好友一起来碰吧");
		return resultCode;
	}

	void navigateToLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.manage_setting:
			startActivity(new Intent(this, SetupActivity.class));
			break;
		case R.id.manage_talk:
			// ChatActivity comes back here through a new SearchActivity.
			startActivity(new Intent(this, ChatActivity.class));
			finish();
			break;
		case R.id.search_share_weixin:
			shareService.postShare(context, SHARE_MEDIA.WEIXIN, new ShareResultListener(this));
			break;
		case R.id.search_share_pengyou:
			shareService.postShare(context, SHARE_MEDIA.WEIXIN_CIRCLE, new ShareStatusListener(this));
			break;
		case R.id.search_share_sina:
			shareService.postShare(context, SHARE_MEDIA.SINA, new ShareCompleteListener(this));
			break;
		}
	}
}
