/*
 * Shows one user's profile. onCreate binds the views and then calls requestDetail, which shows a
 * loading dialog and starts DetailRequestTask on a new thread when a network is available and a
 * user id was passed. parseDetail turns a JSON reply into the name, age, company, job, industry,
 * school, description, like count, approval marker, tag rows and a list of photo URLs, hiding the
 * row of each empty field. When userId differs from Constants.USER_ID, the like and unlike buttons
 * return a flag to the caller through setResult; when it matches, an edit button opens
 * EditPersonInfoActivity instead. A 101 result from a started activity triggers a fresh request.
 */
package com.drarinia.peng.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarinia.peng.R;
import com.drarinia.peng.activity.PengApplication;
import com.drarinia.peng.b.UserManager;
import com.drarinia.peng.dialogView.DialogButtomView;
import com.drarinia.peng.dialogView.TipDialog;
import com.drarinia.peng.setup.EditPersonInfoActivity;
import com.drarinia.peng.setup.EvaluationLinearLayout;
import com.drarinia.peng.utils.ButtonColorFilter;
import com.drarinia.peng.utils.Constants;
import com.drarinia.peng.files.NetworkUtil;
import com.drarinia.peng.utils.PublicUtil;
import com.drarinia.peng.wight.LoadingView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalDetailActivity extends Activity implements OnClickListener{

	ViewPager viewPager;
	/**
	 * Photo URLs from the last parse, one map per image under the key "ico"; parseDetail clears it
	 * before refilling.
	 */
	ArrayList<HashMap<String, String>> imageList = new ArrayList<HashMap<String, String>>();
	DialogButtomView reportDialog;
	TipDialog loadingDialog;
	Context context;
	RelativeLayout topLayout;
	LoadingView profileHeader;
	ViewGroup viewGroup;
	private TextView goBackView,spareText,editText,nameText,oldsText,companyText,jobText,
						induceText,zansText,workText,schoolText,approvedText;
	private LinearLayout evaluationContainer;
	private LayoutInflater inflater;
	private RelativeLayout topBar,induceLayout,companyLayout,workLayout,schoolLayout,evaluationLayout,jobLayout;
	private Button likeButton,unlikeButton;
	private ImageView approvedIcon;
	View profileBgView;
	/**
	 * Sent back with both like and unlike; the caller tells them apart by the "flag" extra (1 for
	 * like, 0 for unlike).
	 */
	private int resultCode = 102;
	private static final int REQUEST_CODE_NONE = 1;
	private static final int REQUEST_CODE_EDIT = 100;
	/**
	 * onActivityResult reloads the detail for this result code whatever the request code was.
	 */
	private static final int RESULT_CODE_UPDATED = 101;
	private static final int FLAG_TWO = 2,FLAG_FOUR = 4,FLAG_FIVE = 5;
	String userId,nickName;
	View headerView;
	private EvaluationLinearLayout currentEvaluation;
	/**
	 * Filled after parsing with "id", "icon_url" and "name".
	 */
	private HashMap<String, String> userInfo = new HashMap<String, String>();
	private String iconUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pcdetail);
		context = PersonalDetailActivity.this;
		PengApplication.getInstance().addActivity(this);
		// Created here but shown only from requestDetail.
		loadingDialog = TipDialog.createLoadingDialog(context, "数据加载中...");
		userId =getIntent().getStringExtra("user_id");
		initViews();
		requestDetail();
	}

	/**
	 * Without a network, only a toast is shown and no request starts.
	 */
	private void requestDetail() {
		if(NetworkUtil.isNetworkAvailable(context)){
			loadingDialog.show();
			if(!TextUtils.isEmpty(userId)){
				new Thread(new DetailRequestTask(this)).start();
			}
		} else {
			Toast.makeText(context, "网络异常,请检查您的网络!", Toast.LENGTH_LONG).show();
		}
		
	}
	
	/**
	 * Built during construction with a reference to this activity, before onCreate runs.
	 */
	Handler handler = new DetailHandler(PersonalDetailActivity.this);
	/**
	 * Expects a JSON object whose "data" string holds a JSON array of users and whose "result"
	 * string is itself an object with a "resultCode" entry. getString throws on any absent key,
	 * and the single catch then ends the whole parse. Views updated before the failing key keep
	 * their new state, and userInfo is not filled.
	 */
	protected void parseDetail(String result) {
		if (imageList != null) {
            imageList.clear();
        }
		try {
			JSONObject jsonObject = new JSONObject(result);
			String resultObj = jsonObject.getString("result");
			String data = jsonObject.getString("data");
			JSONArray jsonArray = new JSONArray(data);
			for (int i = 0, len = jsonArray.length(); i < len; i++) {
				JSONObject user = jsonArray.getJSONObject(i);
				String birthday = user.getString("birthday");
				String industry = user.getString("industry");
				String selfDesc = user.getString("self_desc");
				String school = user.getString("school");
				nickName = user.getString("nick");
				iconUrl = user.getString("icon_url");
				String likeCount = user.getString("liked_count");
				String approved = user.getString("approved");
				// An empty approval counts as "0", which matches neither branch and leaves both
				// markers as laid out.
				if(TextUtils.isEmpty(approved)){
					approved = "0";
				}
				if(approved.equals("1")){
					approvedIcon.setImageResource(R.drawable.iv_has_approved);
				} else if(approved.equals("-1") || approved.equals("-2")){
					approvedText.setVisibility(View.VISIBLE);
				}
				String company = user.getString("company");
				String job = user.getString("title");
				if(!TextUtils.isEmpty(company)){
					companyText.setText(company);
				} else {
					companyLayout.setVisibility(View.GONE);
				}
				if(!TextUtils.isEmpty(job)){
					jobText.setText(job);
				} else {
					jobLayout.setVisibility(View.GONE);
				}
				// An empty like count is shown as 0, with the same leading space as a real count.
				if(!TextUtils.isEmpty(likeCount)){
					zansText.setText(" "+likeCount);
				} else {
					zansText.setText(" "+0);
				}
				
				JSONArray jsonLable = user.getJSONArray("tags");
				int lableLen = jsonLable.length();
				
				if(lableLen == 0){
					evaluationLayout.setVisibility(View.GONE);
				} else {
					// tags are laid out three per row
					for (int j = 0; j < lableLen; j++) {
						JSONObject jobj = jsonLable.getJSONObject(j);
						String tagStr = jobj.getString("tag");
						// A new row starts at every index divisible by 3, and a row is added to
						// the container when it gets its third tag or the last tag. With 5 tags,
						// row one holds tags 0 to 2 and is added at j = 2; row two holds 3 and 4
						// and is added at j = 4.
						if(j%3 == 0){
							currentEvaluation = new EvaluationLinearLayout(context);
							currentEvaluation.addTextView(tagStr, j);
							if(j == lableLen-1){
								evaluationContainer.addView(currentEvaluation);
							}
						} else if(j%3 == 1){
							currentEvaluation.addTextView(tagStr, j);
							if(j == lableLen-1){
								evaluationContainer.addView(currentEvaluation);
							}
						} else {
							currentEvaluation.addTextView(tagStr, j);
							evaluationContainer.addView(currentEvaluation);
						}
					}
					
				}
				JSONArray jsonImgs = user.getJSONArray("imgs");
				int imgsLen = jsonImgs.length();
				
				for (int k = 0; k < imgsLen; k++) {
					JSONObject jobj = jsonImgs.getJSONObject(k);
					String ico = jobj.getString("img_url");
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("ico", ico);
					imageList.add(map);
				}
				if (!TextUtils.isEmpty(birthday)) {
					// The age comes from PublicUtil.getOlds on the raw birthday string.
					int age = PublicUtil.getOlds(birthday);
					oldsText.setText(" "+age+"岁");
				}
				if (!TextUtils.isEmpty(nickName)) {
					nameText.setText(nickName);
				} else {
					nameText.setText("");
				}
				((Button) reportDialog.getChildAt(0)).setText("举报"+nameText.getText().toString().trim());
				if (!TextUtils.isEmpty(selfDesc)) {
					induceText.setText(selfDesc);
				} else {
					induceLayout.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(industry)) {
					workText.setText(industry.trim());
				} else {
					workLayout.setVisibility(View.GONE);
				}
				if(!TextUtils.isEmpty(school)) {
					schoolText.setText(school);
				} else {
					schoolLayout.setVisibility(View.GONE);
				}
			}
			// These take the values left by the last array element. With an empty data array,
			// nickName and iconUrl keep whatever they held before.
			userInfo.put("id", userId);
			userInfo.put("icon_url", iconUrl);
			userInfo.put("name", nickName);
			JSONObject jobj = new JSONObject(resultObj);
			String resultCode = jobj.getString("resultCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initViews() {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		topLayout = (RelativeLayout) findViewById(R.id.rl_top);
		topBar = (RelativeLayout) findViewById(R.id.top);
		int widthPixels = PublicUtil.getwidth(context);
		// Setting the top area's height to the screen width makes it square.
		topLayout.getLayoutParams().height = widthPixels;
		// Inflated with no parent, so viewPager belongs to a header view that is not attached to
		// this layout here.
		headerView = inflater.inflate(R.layout.gridview_header_item, null);
		viewPager = (ViewPager) headerView.findViewById(R.id.viewPager);
		viewGroup = (ViewGroup) findViewById(R.id.viewGroup);
		goBackView = (TextView) findViewById(R.id.goback);
		editText = (TextView) findViewById(R.id.text_editor);
		approvedText = (TextView) findViewById(R.id.tv_isapproved);
		likeButton = (Button) findViewById(R.id.tv_like);
		unlikeButton = (Button) findViewById(R.id.tv_unlike);
		approvedIcon = (ImageView) findViewById(R.id.iv_approved);
		likeButton.setOnClickListener(this);
		unlikeButton.setOnClickListener(this);
		goBackView.setOnClickListener(this);
		editText.setOnClickListener(this);
		findViewById(R.id.tv_jiubao).setOnClickListener(this);
		ButtonColorFilter.setButtonFocusChanged(likeButton);
		ButtonColorFilter.setButtonFocusChanged(unlikeButton);
		induceLayout = (RelativeLayout) findViewById(R.id.rl_induce);
		companyLayout = (RelativeLayout) findViewById(R.id.rl_company);
		jobLayout = (RelativeLayout) findViewById(R.id.rl_job);
		workLayout = (RelativeLayout) findViewById(R.id.rl_work);
		schoolLayout = (RelativeLayout) findViewById(R.id.rl_school);
		evaluationLayout = (RelativeLayout) findViewById(R.id.rl_pinjia);
		nameText = (TextView) findViewById(R.id.tv_name);
		oldsText = (TextView) findViewById(R.id.tv_olds);
		companyText = (TextView) findViewById(R.id.tv_company);
		jobText = (TextView) findViewById(R.id.tv_job);
		induceText = (TextView) findViewById(R.id.tv_induce2);
		zansText = (TextView) findViewById(R.id.tv_zans);
		workText = (TextView) findViewById(R.id.tv_work);
		schoolText = (TextView) findViewById(R.id.tv_school);
		evaluationContainer = (LinearLayout) findViewById(R.id.setup_profile_Evaluation);
		
		profileBgView = findViewById(R.id.profile_view_bg);
		reportDialog = (DialogButtomView) findViewById(R.id.profile_dialogButtom);
		// The label is built before any detail has been parsed; parseDetail puts the name in it.
		reportDialog.addButton("举报"+nameText.getText().toString().trim());
		// Button order matters: parseDetail relabels child 0, which is the report button added
		// first.
		reportDialog.addDivider();
		reportDialog.addButton("取消");
		reportDialog.setActionListener(new ReportListener(this));
		// equals returns false for a null userId, so a missing extra shows the like buttons. On
		// the own-profile branch, the age comes from UserManager and follows a comma.
		if(Constants.USER_ID.equals(userId)){
			likeButton.setVisibility(View.GONE);
			unlikeButton.setVisibility(View.GONE);
			editText.setVisibility(View.VISIBLE);
			String birthday = UserManager.getInstance().getBirthday();
			Log.i("info", "--birthday--" + birthday);
			if (!TextUtils.isEmpty(birthday)) {
				int age = PublicUtil.getOlds(birthday);
				oldsText.setText("," + age);
			} 
		} else {
			likeButton.setVisibility(View.VISIBLE);
			unlikeButton.setVisibility(View.VISIBLE);
			editText.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.tv_like:
			Intent likeIntent = new Intent();
			likeIntent.putExtra("flag", 1);
			setResult(resultCode, likeIntent);
			finish();
			break;
		case R.id.tv_unlike:
			Intent unLikeIntent = new Intent();
			unLikeIntent.putExtra("flag", 0);
			setResult(resultCode, unLikeIntent);
			finish();
			break;
		case R.id.text_editor:
			// Starts the editor with REQUEST_CODE_EDIT and finishes this activity right after.
			Intent editorIntent = new Intent(PersonalDetailActivity.this,EditPersonInfoActivity.class);
			startActivityForResult(editorIntent,REQUEST_CODE_EDIT);
			finish();
			break;
		case R.id.tv_jiubao:
			// The background view is shown together with the bottom report dialog.
			profileBgView.setVisibility(View.VISIBLE);
			reportDialog.show();
			break;

		default:
			break;
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result of 101 reloads the profile through requestDetail, which shows the loading
		// dialog again.
		if(resultCode == RESULT_CODE_UPDATED){
			requestDetail();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
