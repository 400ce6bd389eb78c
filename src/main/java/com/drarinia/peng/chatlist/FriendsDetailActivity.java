/*
 * Shows a friend's profile. onCreate reads user_id and peng_time from the intent, opens a loading
 * dialog, looks up the views and starts UserInfoSyncTask on a new thread. parseDetailResponse
 * turns the detail JSON into view text: it hides panels whose values are empty, lays tags out
 * three per row and collects image URLs in imageList. The more menu offers send message, remark
 * name, unfriend and report; the last two are left out for user id "1". A friend deletion is
 * posted through HttpPostTask, which answers to the handler field as MSG_DELETE_REPLY. initViews
 * must run before any parse, because parsing writes to the views it looks up.
 */
package com.drarinia.peng.chatlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarinia.peng.R;
import com.drarinia.peng.activity.LoginActivity;
import com.drarinia.peng.activity.PengApplication;
import com.drarinia.peng.database.PengDatabaseHelper;
import com.drarinia.peng.dialogView.DialogButtomView;
import com.drarinia.peng.dialogView.TipDialog;
import com.drarinia.peng.files.HttpPostTask;
import com.drarinia.peng.files.NetworkUtil;
import com.drarinia.peng.setup.EvaluationLinearLayout;
import com.drarinia.peng.utils.ButtonColorFilter;
import com.drarinia.peng.utils.Constants;
import com.drarinia.peng.utils.PublicUtil;
import com.drarinia.peng.wight.LoadingView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendsDetailActivity extends Activity implements View.OnClickListener{
	private TextView approvedText;//通过验证
	private TextView nameText;//昵称
	private TextView distanceText;//距离
	private TextView ageText;//年龄
	private TextView moreText;//更多
	private TextView jobText;//岗位
	private TextView induceText;//简介
	private TextView companyText;//公司名称
	private TextView likesText;//赞踩
	private TextView workText;//行业
	private TextView schoolText;//学校
	private RelativeLayout jobPanel;
	private RelativeLayout workPanel;
	private RelativeLayout schoolPanel;
	private RelativeLayout inducePanel;
	private RelativeLayout companyPanel;
	private RelativeLayout evaluatePanel;
	private RelativeLayout distancePanel;
	private RelativeLayout topBar;
	private EvaluationLinearLayout evaluationLayout;//评价
	private LinearLayout tagContainer;
	private TextView goBackText;
	private Button sendButton;
	ViewPager viewPager;
	ViewGroup indicatorGroup;
	private LayoutInflater  inflater;
	Context  context;
	RelativeLayout topLayout;//头像背景
	/**
	 * parseDetailResponse appends one map per image, keyed "ico" to its URL. Nothing shown here
	 * clears the list.
	 */
	ArrayList<HashMap<String, String>>  imageList =  new  ArrayList<HashMap<String,String>>();
	String userId;
	String nickName;//对方用户名
	String iconUrl;
	/**
	 * onCreate overwrites this with the peng_time extra, which is null when the extra is absent.
	 * The value is passed on unchanged when the chat screen is opened.
	 */
	String pengTime = "2015-01-30 00:00:00"; 
	PengDatabaseHelper dbManager;
	DialogButtomView actionDialog;
	View galleryView;
	View profileBg;//菜单背景
	private String lastQuery;
	/**
	 * These are message codes for the handler field. MSG_DELETE_REPLY is the what that
	 * deleteFriend gives to HttpPostTask.
	 */
	static final int MSG_USER_INFO = 1;
	static final int MSG_SHOW_GALLERY = 2;
	static final int MSG_SELECT_PAGE = 4;
	static final int MSG_DELETE_REPLY = 5;
	/**
	 * deleteFriend replaces this with a new loading dialog, so only the most recent dialog is held
	 * here.
	 */
	TipDialog progressDialog;
	LoadingView widgetView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friendsdetail);
		PengApplication.getInstance().addActivity(this);
		
		context = this;
		// userId must not be null, because initViews calls userId.equals on it without a check.
		userId = getIntent().getStringExtra("user_id");
		pengTime =  getIntent().getStringExtra("peng_time");
		dbManager =  new PengDatabaseHelper(context);
		// The dialog opens before the views are built, so it covers the whole first load.
		progressDialog =  TipDialog.createLoadingDialog(context, "数据加载中...");
		progressDialog.show();
		initViews();
		fetchFriendDetail();
	}
	
	/**
	 * 跳转登录界面
	 */
	protected void goToLogin(){
		startActivity(new Intent(context, LoginActivity.class));
		finish();
	}

	
	
	
	/**
	 * 删除与好友间的聊天记录
	 */
	protected void deleteChatMessages(){
		// The friend id is quoted by sqlEscapeString. Both from_id and to_id may hold either
		// user's id, so messages in both directions between the two users are deleted.
		String quotedUserId = DatabaseUtils.sqlEscapeString(userId);
		String deleteMessageSql = "delete from t_message where from_id in ('"+Constants.USER_ID+"',"+quotedUserId+") and to_id in ("+quotedUserId+",'"+Constants.USER_ID+"')";
	    dbManager.execute(deleteMessageSql);
	}
	
	
	
	
	/**
	 * 解析个人详情返回的json
	 * @param json
	 */
	protected void parseDetailResponse(String  json){
		try {
			
			JSONObject jsonObject = new JSONObject(json);
			String result = jsonObject.getString("result");
			String dataString = jsonObject.getString("data");
			// data must be a JSON array. Each element overwrites nickName, iconUrl and the text
			// views, and adds its own tags and images, so with several elements the last one
			// decides the text.
			JSONArray dataJsonArray = new JSONArray(dataString);
			for (int i = 0; i < dataJsonArray.length(); i++) {
				JSONObject  dataObject  =  dataJsonArray.getJSONObject(i);
			    // getString and getJSONArray throw when a key is missing, which stops the parse at
			    // that point. The catch only prints the stack trace, so views filled before the
			    // failure keep their new values and the rest keep their layout defaults.
			    String birth = dataObject.getString("birthday");
			    //生日
			    String industry = dataObject.getString("industry");
			    //行业
			    String selfDesc = dataObject.getString("self_desc");
			    //自我简介
			    String school = dataObject.getString("school");
			    //学校
			    nickName = dataObject.getString("nick");
			    //昵称
			    if(userId.equals("1")){//用户是小助手
			    // User id "1" always shows this fixed name, whatever nick the server sends.
			    nickName = "Peng助手";
			    }
			    iconUrl = dataObject.getString("icon_url");
			    //用户头像icon
			    String likesCount = dataObject.getString("liked_count");
			    //赞踩likesCount  likesText
			    String distance = dataObject.getString("distance");
			    //距离  distanceText
			    String company = dataObject.getString("company");
			    //公司名称    companyText
			    String title = dataObject.getString("title");
			    //岗位名称  jobText
			    if(!TextUtils.isEmpty(likesCount)){
			    	likesText.setText(likesCount);
			    }else{
			    	likesText.setText(" "+likesCount);
			    }
			    
			    JSONArray  tagsArray = dataObject.getJSONArray("tags");
			    //个人评价
			    int length = tagsArray.length();
			    // With no tags, the whole evaluation panel is hidden.
			    if(length == 0){
			    	evaluatePanel.setVisibility(View.GONE);
			    }else{
			    	// Tags go three to a row. A new EvaluationLinearLayout starts at each j
			    	// divisible by 3 and is added to tagContainer after its third tag or after the
			    	// last tag. For example, with 5 tags the first row takes j 0 to 2 and is added
			    	// at j 2; the second row takes j 3 and 4 and is added at j 4.
			    	for(int j = 0;j < length;j++){
					    JSONObject tagsObj = tagsArray.getJSONObject(j);
					    String tag = tagsObj.getString("tag");
					    
					    //每个LinearLayout放3个评价
					    if(j % 3 == 0){
							evaluationLayout = new EvaluationLinearLayout(context);
							evaluationLayout.addTextView(tag,j);
							if(j == length-1){							
								tagContainer.addView(evaluationLayout);
							}
						}else if(j % 3 == 1){
							evaluationLayout.addTextView(tag,j);
							if(j == length-1){	
								tagContainer.addView(evaluationLayout);
							}
						}else{
							evaluationLayout.addTextView(tag,j);
							tagContainer.addView(evaluationLayout);
						}
			         }
			    }
			    
				// Each image becomes a map {"ico": img_url} appended to imageList. Nothing in this
				// method draws the images.
				JSONArray  imgsArray = dataObject.getJSONArray("imgs");
				//用户图片
				for(int k = 0;k < imgsArray.length();k++){
				     JSONObject imgsObj = imgsArray.getJSONObject(k);
				     String imgUrl = imgsObj.getString("img_url");
				     HashMap<String, String>  map =  new  HashMap<String, String>();
				      map.put("ico", imgUrl);
				      imageList.add(map);
				}			    
			    //设置自我简介
			    if(!TextUtils.isEmpty(selfDesc)){
			    	induceText.setText(selfDesc);
			    }else{
			    	// The introduction and school panels are only ever hidden here, never made
			    	// visible again. The distance, industry, company and job panels are switched
			    	// both ways.
			    	inducePanel.setVisibility(View.GONE);
			    }
				
				//设置年龄
				if(!TextUtils.isEmpty(birth)){
					// The age is computed by PublicUtil.getOlds from the birthday string and shown
					// with a leading space. With no birthday, ageText keeps its layout text.
					int olds =  PublicUtil.getOlds(birth);
					ageText.setText(" "+olds+"岁");
				}
				//设置距离
				if(!TextUtils.isEmpty(distance)){
					distanceText.setText(" "+distance);
					distancePanel.setVisibility(View.VISIBLE);
				}else{
					distancePanel.setVisibility(View.GONE);
				}
				//行业
				if(!TextUtils.isEmpty(industry)){
					workText.setText(industry.trim());
					workPanel.setVisibility(View.VISIBLE);
				}else{
					workPanel.setVisibility(View.GONE);
				}
				//公司
				if(!TextUtils.isEmpty(company)){
					companyText.setText(company);
					companyPanel.setVisibility(View.VISIBLE);
				}else{
					companyPanel.setVisibility(View.GONE);
				}
				//岗位
				if(!TextUtils.isEmpty(title)){
					jobText.setText(title);
					jobPanel.setVisibility(View.VISIBLE);
				}else{
					jobPanel.setVisibility(View.GONE);
				}
				//学校
				if(!TextUtils.isEmpty(school)){
					schoolText.setText(school);
				}else{
					schoolPanel.setVisibility(View.GONE);	
				}
				//昵称
				if(!TextUtils.isEmpty(nickName)){
					nameText.setText(nickName);
				}
			}
			JSONObject resultObject = new JSONObject(result);
			String resultCode = resultObject.getString("resultCode");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * This field is initialised when the instance is constructed, before onCreate runs. It is a
	 * FriendsDetailHandler built with this activity, and it is the handler that deleteFriend
	 * passes to HttpPostTask.
	 */
	Handler  handler = new FriendsDetailHandler(this);

	
	
	
	
	/**
	 * 获取个人信息详情
	 */
	private void fetchFriendDetail(){
		// With no network the loading dialog opened in onCreate is closed again; an empty userId
		// starts no task.
		if(NetworkUtil.isNetworkAvailable(context)){
			progressDialog.show();
			if(!TextUtils.isEmpty(userId)){
			// The task gets this activity and runs off the main thread.
			new Thread(new UserInfoSyncTask(this)).start();
			}
		}else{
			progressDialog.dismiss();
			Toast.makeText(context, "网络异常,请检查您的网络!", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 初始化好友详情界面UI
	 */
	private void initViews() {
		context = this;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         
		topLayout = (RelativeLayout) findViewById(R.id.rl_top);
		int width = PublicUtil.getwidth(context);
		// Setting the top area's height to the screen width makes it square.
		topLayout.getLayoutParams().height = width;//长宽一样
		
		topBar = (RelativeLayout) findViewById(R.id.rl_top1);//轮播图上导航
		// The top bar is fixed at 55 dp, converted to pixels.
		topBar.getLayoutParams().height = PublicUtil.dip2px(context, 55);
		
        // galleryView is inflated with no parent and is not added to the screen here. viewPager is
        // found inside galleryView, while indicatorGroup comes from the activity's own layout.
        galleryView = inflater.inflate(R.layout.gildview_item2, null);
		viewPager = (ViewPager) galleryView.findViewById(R.id.viewPager);
		indicatorGroup = (ViewGroup) findViewById(R.id.viewGroup);
		goBackText = (TextView) findViewById(R.id.goback);
		approvedText =  (TextView) findViewById(R.id.tv_isapproved);
        
		inducePanel = (RelativeLayout) findViewById(R.id.rl_induce);
		distancePanel = (RelativeLayout) findViewById(R.id.rl_distance);
		companyPanel = (RelativeLayout) findViewById(R.id.rl_company);
		jobPanel = (RelativeLayout) findViewById(R.id.rl_job);
		workPanel = (RelativeLayout) findViewById(R.id.rl_work);
		schoolPanel = (RelativeLayout) findViewById(R.id.rl_school);
		evaluatePanel = (RelativeLayout) findViewById(R.id.rl_pinjia);
		
		nameText = (TextView) findViewById(R.id.tv_name);
		distanceText = (TextView) findViewById(R.id.tv_distance);
		ageText = (TextView) findViewById(R.id.tv_olds);
		moreText = (TextView) findViewById(R.id.tv_top_more);
		
		jobText = (TextView) findViewById(R.id.tv_job);
		induceText = (TextView) findViewById(R.id.tv_induce2);
		companyText = (TextView) findViewById(R.id.tv_company);
		likesText = (TextView) findViewById(R.id.tv_zans);
		workText = (TextView) findViewById(R.id.tv_work);
		schoolText = (TextView) findViewById(R.id.tv_school);
		sendButton = (Button) findViewById(R.id.btn_send);
		tagContainer = (LinearLayout) findViewById(R.id.setup_profile_Evaluation);//个人评价 
		
		goBackText.setOnClickListener(this);
		moreText.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		ButtonColorFilter.setButtonFocusChanged(sendButton);
		
		profileBg = findViewById(R.id.profile_view_bg);
		actionDialog = (DialogButtomView) findViewById(R.id.profile_dialogButtom);
		// A divider follows every button except cancel. For user "1" only send message, remark
		// name and cancel are added, so the button positions differ from those of other users.
		actionDialog.addButton("发送消息");
		actionDialog.addDivider();
		actionDialog.addButton("备注姓名");
		actionDialog.addDivider();
		if(!userId.equals("1")){
		actionDialog.addButton("取消与他（她）的互赞");
		actionDialog.addDivider();
		actionDialog.addButton("举报他（她）");
		actionDialog.addDivider();
		}
		actionDialog.addButton("取消");
		actionDialog.setExtraListener(new FriendsDetailDialogListener(this));
	}
	
	
	/**
	 * 解除好友关系
	 */
	protected void deleteFriend(){
		// A new loading dialog replaces progressDialog, so later calls to dismiss close this one.
		progressDialog =  TipDialog.createLoadingDialog(context, "正在取消中...");
		progressDialog.show();
		// The first string lists the parameter names, the second their values in the same order,
		// joined by commas; a comma inside a value would shift them. The result comes back to
		// handler as MSG_DELETE_REPLY.
		new HttpPostTask(context,handler,MSG_DELETE_REPLY,2).execute(new String[]{"token,req_token,friend_id",Constants.TOKEN+","+Constants.RETOKEN+","+userId,Constants.URL_DELETE_FRIENDS});

	
		}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.tv_top_more://显示更多操作菜单
		    // The backdrop and the menu are shown together.
		    profileBg.setVisibility(View.VISIBLE);
		    actionDialog.show();	
			break;
		case R.id.btn_send:
			// Opening the chat needs the nickname, so until a detail parse sets nickName, this
			// button does nothing.
			if(!TextUtils.isEmpty(nickName)){
			Intent intent =  new Intent(context, ChatListActivity.class);
			intent.putExtra("from_id", userId);
			intent.putExtra("nick", nickName);
			intent.putExtra("from_icon", iconUrl);
			intent.putExtra("peng_time", pengTime);
			startActivity(intent);	
			// Closing this screen means that going back from the chat does not return to the
			// profile.
			finish();
			}
			break;
		default:
			break;
		}
	}
	

	@Override
	protected void onDestroy() {	
		super.onDestroy();	
		
	}

	
}
