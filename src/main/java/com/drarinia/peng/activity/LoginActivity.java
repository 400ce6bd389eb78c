/*
 * Drives the login screen: on start it runs the one-time upgrade cleanup and dictionary download,
 * and it registers for push if the device has not been bound yet. A login posts the phone number
 * and a salted MD5 of the password through HttpPostTask. The reply carries a user record, which is
 * copied into the global Constants fields and the UserManager singleton. Dictionary, login and
 * location requests all report to the one handler, each under its own request code. startLocation
 * uploads a single position fix using the token saved by the login.
 */
package com.drarinia.peng.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.drarinia.peng.R;
import com.drarinia.peng.baiduPush.PushUtils;
import com.drarinia.peng.database.PengDatabaseHelper;
import com.drarinia.peng.dialogView.TipDialog;
import com.drarinia.peng.files.HttpPostTask;
import com.drarinia.peng.files.NetworkUtil;
import com.drarinia.peng.login.FindPasswordActivity;
import com.drarinia.peng.login.RegisterActivity;
import com.drarinia.peng.msgservices.PollingService;
import com.drarinia.peng.b.UserManager;
import com.drarinia.peng.utils.Constants;
import com.drarinia.peng.utils.CopyFile;
import com.drarinia.peng.utils.LogicUtils;
import com.drarinia.peng.utils.MD5Util;
import com.drarinia.peng.utils.PollingUtils;
import com.drarinia.peng.utils.VersionCheckUtils;
import com.drarinia.peng.wight.RemoteImageView;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {
	
	EditText userNameEdit;
	private EditText passwordEdit;
	private Button loginButton;
	private TextView registerView;
	private TextView backPassView;
	/**
	 * Filled by onNewIntent from the push bind reply; they stay empty until that reply arrives.
	 */
	String channelId = "";
	String userId = "";
	String infoCompleted = "";
	/**
	 * Defaults to "0" and is replaced by the server's "approved" field once saveUserInfo runs.
	 */
	String approved = "0";
	static final int LOGIN_REQUEST_CODE = 0x0801;
	static final int DICT_REQUEST_CODE = 6;
	/**
	 * This store is only read here, for the "username" pre-filled into the name field; the
	 * first-run flags live in a separate preferences file.
	 */
	private static final String LOGIN_SHARE_PREF = "login_share";
	Context context;
	
	TipDialog progressDialog;
    private boolean isFirstIn;
    private boolean isUpdated;
    private boolean isDeleted;
    private RemoteImageView iconView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must be set before bindViews, because bindViews reads the saved "username" from it.
        preferences = getSharedPreferences(LOGIN_SHARE_PREF, Context.MODE_PRIVATE);
        context = this;
        dbHelper = new PengDatabaseHelper(context);
        bindViews();
        setClickListeners();
        checkFirstRun();
        bindPush();
    }
    
    /**
     * 
     * isFirstIn  是否是第一次进入软件
     * isUpdated  是数据库是否跟新
     * isDeleted  是否已经清除t_friend_realation表中的好友关系数据
     */
	private void checkFirstRun() {
		// The three flags are kept apart so each cleanup step runs at most once. On an upgraded
		// install (isFirstIn false, isUpdate false, isDelete false), one start deletes the old
		// database files, loads the dictionary and clears t_friend_relation. Later starts only
		// reload the dictionary. The whole method sits in one try, so an exception skips the steps
		// after it.
		try {
	      SharedPreferences preferences = getSharedPreferences(
	      				"SHAREDPREFERENCES_NAME", 0);
	      isFirstIn = preferences.getBoolean("isFirstIn", true);
	      isUpdated = preferences.getBoolean("isUpdate", false);
	      isDeleted = preferences.getBoolean("isDelete", false);
	      if(!isFirstIn){
	    	  if(isUpdated == false){
					// The flag is committed before the deletion, so a crash during the deletion
					// does not repeat it on the next start.
					SharedPreferences.Editor editor = preferences.edit();
					editor.putBoolean("isUpdate", true);
					editor.commit();			 
	    		    deleteOldDatabase(); 
	    	  }
	    	  	Log.i("info", "不是第一次进入程序！");
			    // Runs on every start after the first, so the dictionary is fetched again each
			    // time.
			    loadDictionary();
	    	  if(isDeleted == false){
	    		  	SharedPreferences.Editor editor = preferences.edit();
					editor.putBoolean("isDelete", true);
					editor.commit();	
					clearFriendRelations();
	    	  };
       }else{
	    	  	Log.i("info", "第一次进入程序！");
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("isFirstIn", false);
				// A new install starts clean, so the one-time upgrade cleanup is already done.
				editor.putBoolean("isUpdate", true);
				editor.putBoolean("isDelete", true);
				editor.commit();
				deleteOldDatabase();
				loadDictionary();
       }
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	
	/**
	 * 清除t_friend_realation表中的好友关系数据
	 */
	private void clearFriendRelations() {
		PengDatabaseHelper dbHelper = new PengDatabaseHelper(context);
		String deleteSQL =  "delete from t_friend_relation";
		dbHelper.execute(deleteSQL);
	}


	/**
	 * 删除旧版本的数据库
	 */
	private void deleteOldDatabase() {
		// Removes the older database file and a journal file by fixed absolute paths; a file that
		// is missing is skipped.
		File oldFile = new File("/data/data/com.drarinia.peng/files/","db/peng.db");
		if(oldFile.exists()){
			oldFile.delete();
		}
		File dbjournal = new File("/data/data/com.drarinia.peng/files/", "db/patrol.db-journal");
		if(dbjournal.exists()){
			dbjournal.delete();
		}
	}

	/**
	 * 字典结果
	 * @param result
	 * @return
	 */
	final String parseDictResult(String result) {
		// Expects an object with a "result" text holding "resultCode" and a "data" array. The data
		// is stored before the code is read, so rows are saved whatever the code says. Any parse
		// failure returns null.
		String resultCode = null;
		try {
			JSONObject object = new JSONObject(result);
			String resultStr = object.getString("result");
			String dataList = object.getString("data");
			saveDictionary(dataList);
			JSONObject resultObject = new JSONObject(resultStr);
			resultCode = resultObject.getString("resultCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultCode;
	}

	/**存字典
	 * @param json
	 */
	private void saveDictionary(String json) {
		PengDatabaseHelper dbHelp = PengDatabaseHelper.getInstance(context);
		try {
			JSONArray array = new JSONArray(json);
			// An empty array leaves the current t_dict rows alone; only a non-empty one replaces
			// the whole table.
			if (array.length() > 0) {
				String deleteSql = "delete from t_dict";
				dbHelp.execute(deleteSql);
				for (int i = 0; i < array.length(); i++) {
					JSONObject entry = array.getJSONObject(i);
					// Doubling single quotes keeps a value inside its SQL literal, e.g. O'Brien
					// becomes O''Brien.
					String name = entry.getString("name").replace("'", "''");
					String type = entry.getString("type").replace("'", "''");
					String value = entry.getString("value").replace("'", "''");
					// A JSONException part-way through leaves t_dict already emptied and only
					// partly refilled.
					String insertSql = "insert into t_dict(id,type,name,value)values('"
										+ LogicUtils.getUniqueCode(context)
										+ "','" + type + "','" + name + "','"
										+  value + "')";
					Log.i("info", "---sql---:" + insertSql);
					dbHelp.execute(insertSql);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	private void loadDictionary() {
        // The dialog stays up while the request is in flight; on the offline path it is dismissed
        // here.
        progressDialog=TipDialog.createLoadingDialog(
                context, "数据加载中,请稍后...");
        progressDialog.show();
      //加载字典的方法
        new CopyFile(this.getApplicationContext()).initDatabase();
        if(NetworkUtil.isNetworkAvailable(context)){
			// The reply goes to handler under DICT_REQUEST_CODE; the empty key and value strings
			// send no form fields.
			new HttpPostTask(this, handler, DICT_REQUEST_CODE,
					2).execute("", "",
					Constants.URL_dict);
		}else {
			if(progressDialog != null){
				progressDialog.dismiss();
			}
			Toast.makeText(context, "网络异常！请检查您的网络...", Toast.LENGTH_LONG).show();
		}
	}

	protected void restart() {
		Intent intent = new Intent(this,LoginActivity.class);
		startActivity(intent);
		this.finish();
	}



	/**
	 * Reads two dictionary rows by name and takes the "value" of the first row of each, so both
	 * rows must already be in t_dict, e.g. after a dictionary load.
	 */
	final void checkAppVersion() {
		String sql = "select * from t_dict where name = 'android_lastest_version'";
		List<HashMap<String, String>> list = dbHelper.queryForMaps(sql);
		String version = list.get(0).get("value");
		String sql2 = "select * from t_dict where name = 'android_install_url'";
		List<HashMap<String, String>> list2 = dbHelper.queryForMaps(sql2);
		String url = list2.get(0).get("value");
		VersionCheckUtils check = new VersionCheckUtils(context, url, version, false);
		check.checkVersion();
	}
	

	private void bindPush() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this.getApplicationContext());
		// A missing flag counts as "not", so push registration is started unless the flag holds
		// some other value.
		String bindFlag = prefs.getString("bind_flag", "not");
		
		if (bindFlag.equals("not")) {
			// The key is read from the manifest meta-data under "api_key" and passed to the push
			// service.
			String api_key = PushUtils.getMetaValue(this, "api_key");
			PushManager.startWork(this.getApplicationContext(),
					0, api_key);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Fed by the push bind reply. userId and channelId are taken from the first element of
		// "list"; malformed JSON is swallowed, which can leave userId updated but channelId not.
		String result = intent.getStringExtra("result");
		if (result != null) {
			try {
				JSONObject json = new JSONObject(result);
				JSONArray data = json.getJSONArray("list");
				JSONObject object = data.getJSONObject(0);
				userId = object.getString("userId");
				channelId = object.getString("channelId");
				System.out.println("ids====" + userId + "===" + channelId);
			} catch (Exception e) {

			}
		}
	}
	
	
	 /**
     * 登录结果
     * @param result
     * @return
     */
    final String parseLoginResult(String result) {
		// Same reply shape as parseDictResult. The user record is saved before the code is read,
		// and any parse failure returns null.
		String resultCode = null;
		try {
			JSONObject object = new JSONObject(result);
			String resultStr = object.getString("result");
			String dataList = object.getString("data");
			saveUserInfo(dataList);
			JSONObject resultObject = new JSONObject(resultStr);
			resultCode = resultObject.getString("resultCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultCode;
	}
	private void saveUserInfo(String json) {
		try {
			JSONArray array = new JSONArray(json);
			JSONObject obj = array.getJSONObject(0);
			// Sets globals that later requests read, e.g. the location upload joins TOKEN and
			// RETOKEN into its parameters.
			Constants.TOKEN = obj.getString("token");
			// Derived from the token and the expiry, e.g. token "abc" and expi "123" give the MD5
			// of "abcpeng123".
			Constants.RETOKEN = MD5Util.getMD5String(Constants.TOKEN+"peng"+obj.getString("expi"));
			Constants.USER_ID=obj.getString("id");
			infoCompleted=obj.getString("info_completed");
				UserManager userInfo = UserManager.getInstance();
				// The password comes from the input field, not from the reply, so it holds the
				// text the user just typed.
				Constants.PASSWORD = passwordEdit.getText().toString().trim();
				Constants.ICON_URL =obj.getString("icon_url");
				// ICON_SUFFIX is appended to the server's icon URL before the image is loaded.
				iconView.loadImage(Constants.ICON_URL+Constants.ICON_SUFFIX);
				Log.i("my_icon", Constants.ICON_URL+"debugg");
				approved = obj.getString("approved");
			    userInfo.setApproved(approved);
			    // Each getString throws if its key is missing. Fields set before that key keep
			    // their new values, and the rest are skipped.
			    userInfo.setBirthday(obj.getString("birthday"));
			    userInfo.setCity(obj.getString("city"));
			    userInfo.setCompany(obj.getString("company"));
			    userInfo.setExpi(obj.getString("expi"));
			    userInfo.setIconUrl(obj.getString("icon_url"));
			    userInfo.setId(obj.getString("id"));
			    userInfo.setIndustry(obj.getString("industry"));
			    userInfo.setMail(obj.getString("mail"));
			    userInfo.setName(obj.getString("name"));
			    userInfo.setNick(obj.getString("nick"));
			    userInfo.setPhone(obj.getString("phone"));
			    userInfo.setSchool(obj.getString("school"));
			    userInfo.setSelfDesc(obj.getString("self_desc"));
			    userInfo.setSex(obj.getString("sex"));
			    userInfo.setTargetDesc(obj.getString("target_desc"));
			    userInfo.setTitle(obj.getString("title"));
			    userInfo.setToken(obj.getString("token"));
			    userInfo.setUsername(obj.getString("username"));
			    userInfo.setPassword(passwordEdit.getText().toString().trim());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    private void bindViews() {
        userNameEdit = (EditText)findViewById(R.id.login_et_userName);
        passwordEdit = (EditText)findViewById(R.id.login_et_passWord);
        loginButton = (Button)findViewById(R.id.login_btn_login);
        registerView = (TextView)findViewById(R.id.login_tv_register);
        backPassView = (TextView)findViewById(R.id.login_tv_backpass);
        iconView =(RemoteImageView)findViewById(R.id.rv_show);
        userNameEdit.setText(preferences.getString("username", null));
    };

    private void setClickListeners() {
        loginButton.setOnClickListener(this);
        registerView.setOnClickListener(this);
        backPassView.setOnClickListener(this);
    };
    
    private PengDatabaseHelper dbHelper;
	SharedPreferences preferences;


    private void attemptLogin() {
        // The value list below is comma-joined to match the key list "phone,password". An ASCII
        // comma in the name is replaced by a full-width comma so it cannot split the name into an
        // extra value.
        String username = userNameEdit.getText().toString().trim().replace(",", "，");
        String password = passwordEdit.getText().toString().trim();
        if(TextUtils.isEmpty(username)){
            Toast.makeText(context, "用户名不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(password)){
            Toast.makeText(context, "密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if(!NetworkUtil.isNetworkAvailable(context)){
        	Toast.makeText(context, "当前网络不给力", Toast.LENGTH_SHORT).show();
        	return ;
        }
        
        progressDialog = TipDialog.createLoadingDialog(
                context, "登陆中,请稍后...");
        progressDialog.show();
        // Only the digest of the password plus "peng" is sent, e.g. "123" is sent as the MD5 of
        // "123peng".
        String params = username +","+MD5Util.getMD5String(password+"peng");
		new HttpPostTask(this, handler, LOGIN_REQUEST_CODE,
				1).execute("phone,password", params,
				Constants.URL_Login);
    }
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.login_btn_login:
        	// The polling service is stopped before each login attempt.
        	PollingUtils.stopPollingService(context,PollingService.class,"com.drarinia.peng.service.PollingService");
        	attemptLogin();
            break;
        case R.id.login_tv_register:
            Intent toRegisterIntent = new Intent(this,RegisterActivity.class);
            startActivity(toRegisterIntent);
            break;
        case R.id.login_tv_backpass:
            Intent toFindpassIntent = new Intent(this,FindPasswordActivity.class);
            startActivity(toFindpassIntent);
            break;
        }
    }
    
	@Override
	public void onBackPressed() {
		PollingUtils.stopPollingService(context,PollingService.class,"com.drarinia.peng.service.PollingService");
		// Asks the application object to exit before the default back handling finishes this
		// activity.
		PengApplication.getInstance().exit();
		super.onBackPressed();
	}

	// One handler for the dictionary (6), the login (2049) and the location reply (5).
	Handler handler = new LoginHandler(this);
    
	
    private double latitude;
    private double longitude;
    private LocationClient locationClient;
    static final int LOCATION_REQUEST_CODE = 0x0005;//位置请求
 	 
 	/**
 	 * Sets GPS on, bd09ll coordinates, priority 2 and a scan span of 300000, then registers the
 	 * listener and starts the client. The listener stops the client after its first fix.
 	 */
 	final void startLocation() {

		 locationClient = new LocationClient(context);
		locationClient.requestLocation();
		//百度设置选项
		LocationClientOption options = new LocationClientOption();
		options.setOpenGps(true);
		options.setCoorType("bd09ll");
		options.setPriority(2);
		options.setProdName("locSDKDemo3");
		options.setScanSpan(300000);
	    locationClient.setLocOption(options);
        locationClient.registerLocationListener(new LoginLocationListener());
	    locationClient.start();
	}
 	
 	//位置的实现监听
 	private class LoginLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			Log.i("info", "arg0 : " + location);
			if (location != null) {
				try {
					latitude = location.getLatitude();
					longitude = location.getLongitude();
					// Double.MIN_VALUE prints as "4.9E-324"; that value in either coordinate is
					// treated as no fix, and both are sent as 0.
					if ("4.9E-324".equals(latitude + "")
							|| "4.9E-324".equals(longitude + "")) {
						latitude = 0;
						longitude = 0;
					}
					Log.i("info", "Latitude  : " + latitude
							+ " ; Longtitude :  " + longitude);
					// Stopping here means each startLocation call produces one upload at most.
					locationClient.stop();
					
				    //经纬度上传的处理操作
					String params = Constants.TOKEN +","+Constants.RETOKEN + "," +latitude+","+longitude;
					if(NetworkUtil.isNetworkAvailable(context)){
						new HttpPostTask(context, handler, LOCATION_REQUEST_CODE, 2).execute(
								"token,req_token,latitude,longitude", params, Constants.URL_LOCATION);
					}else{
						if (progressDialog!=null){
					    	 progressDialog.dismiss();
					    	 }
					    	 Toast.makeText(context, "当前网络不给力", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onReceivePoi(BDLocation location) {
		}
	}

	
	
}
