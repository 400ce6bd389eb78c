package com.drarinia.peng.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarinia.peng.R;
import com.drarinia.peng.adapter.CardAdapter;
import com.drarinia.peng.cardui.SwipeFlingAdapterView;
import com.drarinia.peng.dialogView.DialogButtomView;
import com.drarinia.peng.dialogView.TipDialog;
import com.drarinia.peng.search.PersonalDetailActivity;
import com.drarinia.peng.setup.EvaluationLinearLayout;
import com.drarinia.peng.utils.PublicUtil;
import com.drarinia.peng.wight.LoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卡片页: the recommended users as a card stack (left = pass, right = like), the profile of the
 * tapped card with its photo pager and report menu, and the verification prompt over the quota.
 */
public class SearchActivity2 extends Activity implements View.OnClickListener {

	Context context;
	TipDialog tipDialog;
	/** The loading dialog shown while the cards or a profile load. */
	TipDialog loadingDialog;
	/**
	 * Like and pass replies (what 1) and code 11 go to updateHandler. Profile replies go to
	 * uiHandler.
	 */
	Handler updateHandler = new SearchResultHandler(this);
	Handler uiHandler = new SearchActivity2Handler(this);
	List<HashMap<String, String>> cards;
	BaseAdapter cardAdapter;
	SwipeFlingAdapterView cardView;
	String userId;
	String nick;
	/** The reported user's id, sent by SearchReportDialogListener as "from_id". */
	String reportedUserId;
	/** The peng count of the last like reply. */
	String pengCount;
	/**
	 * This is true between onResume and onPause. It is cleared before super.onPause.
	 */
	boolean isActive;
	/** Cleared once cards have arrived; only then does an emptied stack return to search. */
	boolean waitingForCards = true;
	View progressBar;
	LoadingView loadingView;
	ArrayList<HashMap<String, String>> imageList = new ArrayList<HashMap<String, String>>();
	View headerView;
	ViewPager headerViewPager;
	ViewGroup indicatorGroup;
	ViewGroup topBar;
	View profileBg;
	DialogButtomView profileDialog;
	private View profileView;
	private TextView nameText, oldsText, zansText, companyText, jobText, workText, schoolText,
			induceText;
	private ImageView approvedIcon;
	private LinearLayout evaluationContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search2);
		context = this;
		PengApplication.getInstance().addActivity(this);
		cardView = (SwipeFlingAdapterView) findViewById(R.id.search2_cards);
		cardView.setSwipeListener(new SwipeCallback(this));
		cardView.setOnItemClickListener(new SearchCardSelectListener(this));
		profileView = findViewById(R.id.search2_profile);
		topBar = (ViewGroup) findViewById(R.id.top);
		// The photo area's height is set to the value of PublicUtil.getwidth, so it is as tall as
		// that width.
		topBar.getLayoutParams().height = PublicUtil.getwidth(context);
		indicatorGroup = (ViewGroup) findViewById(R.id.viewGroup);
		progressBar = findViewById(R.id.search2_progress);
		nameText = (TextView) findViewById(R.id.tv_name);
		oldsText = (TextView) findViewById(R.id.tv_olds);
		zansText = (TextView) findViewById(R.id.tv_zans);
		approvedIcon = (ImageView) findViewById(R.id.iv_approved);
		companyText = (TextView) findViewById(R.id.tv_company);
		jobText = (TextView) findViewById(R.id.tv_job);
		workText = (TextView) findViewById(R.id.tv_work);
		schoolText = (TextView) findViewById(R.id.tv_school);
		induceText = (TextView) findViewById(R.id.tv_induce2);
		evaluationContainer = (LinearLayout) findViewById(R.id.setup_profile_Evaluation);
		profileBg = findViewById(R.id.profile_view_bg);
		profileDialog = (DialogButtomView) findViewById(R.id.profile_dialogButtom);
		profileDialog.addButton("举报");
		profileDialog.addDivider();
		profileDialog.addButton(DialogButtomView.LABEL_CANCEL);
		profileDialog.setActionListener(new SearchReportDialogListener(this));
		for (int id : new int[] { R.id.manage_setting, R.id.manage_talk, R.id.goback, R.id.tv_jiubao, R.id.tv_name }) {
			findViewById(id).setOnClickListener(this);
		}
		loadingDialog = TipDialog.createLoadingDialog(context, "数据加载中...");
		// The dialog is shown before the loader starts, and onDataReady dismisses it.
		loadingDialog.show();
		// Cards are loaded off the main thread.
		new Thread(new SearchDataLoader(this)).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isActive = true;
	}

	@Override
	protected void onPause() {
		isActive = false;
		super.onPause();
	}

	/** A new card list is in cards: show it from its first card. */
	void onDataReady() {
		cardAdapter = new CardAdapter(context, cards);
		cardView.setAdapter(cardAdapter);
		// Precondition: cards holds at least one entry. The first card's name is the one shown.
		cardView.setCardName(cards.get(0).get("name"));
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	/** 0 passes, 1 likes the user of the card; the reply comes to updateHandler as what 1. */
	void submitAction(HashMap card, int type) {
		// Each action gets its own thread, so with quick swipes the replies may arrive in any
		// order.
		new Thread(new LikeUsersTask(this, card, type)).start();
	}

	/** 个人资料 of userId over the cards; the reply comes to uiHandler as what 1. */
	void showProfile() {
		profileView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		// The previous user's photos and page dots are removed before the new profile loads.
		topBar.removeAllViews();
		indicatorGroup.removeAllViews();
		// A fresh header and pager are made for each profile. With a null parent the header is not
		// attached yet.
		headerView = getLayoutInflater().inflate(R.layout.gridview_header_item, null);
		headerViewPager = (ViewPager) headerView.findViewById(R.id.viewPager);
		loadingDialog.show();
		new Thread(new SearchUserInfoRunnable(this)).start();
	}

	/**
	 * Fills the profile from the user info reply and imageList with its photos ("ico"); returns
	 * the result code, "" when unreadable.
	 */
	String parseProfileJson(String result) {
		String resultCode = "";
		// These are cleared before parsing, so an unreadable reply shows no old photos or tags.
		imageList.clear();
		evaluationContainer.removeAllViews();
		try {
			JSONObject jsonObject = new JSONObject(result);
			resultCode = jsonObject.getJSONObject("result").getString("resultCode");
			// Only the first user in data is read.
			JSONObject user = jsonObject.getJSONArray("data").getJSONObject(0);
			nick = user.optString("nick");
			// The id is copied here, so a report names the profile that was shown even if userId
			// changes afterwards.
			reportedUserId = userId;
			nameText.setText(nick);
			String birthday = user.optString("birthday");
			// An empty birthday shows no age. Otherwise the leading space separates the age from
			// the name.
			oldsText.setText(TextUtils.isEmpty(birthday) ? "" : " " + PublicUtil.getOlds(birthday) + "岁");
			// A missing liked_count shows 0.
			zansText.setText(" " + user.optString("liked_count", "0"));
			// Only "1" shows the verified badge. Any other or missing value shows the unverified
			// one.
			approvedIcon.setImageResource("1".equals(user.optString("approved"))
					? R.drawable.iv_has_approved : R.drawable.iv_no_approved);
			showRow(companyText, "公司：", user.optString("company"));
			showRow(jobText, "职位：", user.optString("title"));
			showRow(workText, "行业：", user.optString("industry"));
			showRow(schoolText, "学校：", user.optString("school"));
			showRow(induceText, "简介：", user.optString("self_desc"));
			JSONArray tags = user.optJSONArray("tags");
			EvaluationLinearLayout row = null;
			for (int j = 0; tags != null && j < tags.length(); j++) {
				// three tags a row
				if (j % 3 == 0) {
					row = new EvaluationLinearLayout(context);
					evaluationContainer.addView(row);
				}
				// Row is set before first use, because j 0 creates it. Tags 0 to 2 fill the first
				// row and tags 3 to 5 the second. The index j is passed on unchanged.
				row.addTextView(tags.getJSONObject(j).getString("tag"), j);
			}
			JSONArray imgs = user.optJSONArray("imgs");
			// Each photo becomes a map with the single key "ico".
			for (int k = 0; imgs != null && k < imgs.length(); k++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("ico", imgs.getJSONObject(k).getString("img_url"));
				imageList.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultCode;
	}

	private void showRow(TextView view, String label, String value) {
		view.setText(label + value);
		// The label is always set. The row is hidden when the value is empty; for example, no
		// company hides the 公司： row.
		view.setVisibility(TextUtils.isEmpty(value) ? View.GONE : View.VISIBLE);
	}

	/**
	 * 认证提示: flag 1 (unverified, over 5) offers mail verification; flag 2 (over 10) only tells.
	 */
	void showAuthDialog(int flag) {
		// Any flag other than 1 shows the used-up text.
		tipDialog = TipDialog.createTipDialog(context, "提示", flag == 1
				? "未认证用户每天最多碰5次，完成认证可以碰更多的人" : "今天的碰碰次数已经用完，明天再来吧");
		tipDialog.findViewById(R.id.mydialog_sure).setOnClickListener(
				new MailPromptClickListener(this, flag));
		tipDialog.findViewById(R.id.mydialog_cancle).setOnClickListener(
				new DismissClickListener(this));
		tipDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.manage_setting:
			startActivity(new Intent(this, SetupActivity.class));
			break;
		case R.id.manage_talk:
			// ChatActivity comes back through a new SearchActivity.
			startActivity(new Intent(this, ChatActivity.class));
			finish();
			break;
		case R.id.goback:
			profileView.setVisibility(View.GONE);
			break;
		case R.id.tv_jiubao:
			profileBg.setVisibility(View.VISIBLE);
			profileDialog.show();
			break;
		case R.id.tv_name:
			// Request code 0. onActivityResult does not check it.
			startActivityForResult(new Intent(this, PersonalDetailActivity.class).putExtra("user_id", userId), 0);
			break;
		}
	}

	/** PersonalDetailActivity's like (flag 1) or unlike (0) acts on the top card as a swipe does. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result 102 is acted on, whatever the request code.
		if (resultCode == 102) {
			profileView.setVisibility(View.GONE);
			// This acts on the top card, cards.get(0). When the flag extra is absent it defaults
			// to 0, a pass.
			submitAction(cards.get(0), data.getIntExtra("flag", 0));
			// Code 11 is posted right after the submit, without waiting for its reply.
			updateHandler.sendEmptyMessage(11);
		}
	}
}
