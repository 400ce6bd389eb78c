/*
 * Hosts the main screen as a TabActivity with three tabs: setup, search and chat. The top bar
 * buttons switch between them. currentTab (-1 setup, 0 search, 1 chat) records the current tab,
 * and updateTabVisibility redraws the bar from it. An unread badge on the talk button is counted
 * from t_message for Constants.USER_ID. On creation, one location fix is uploaded with the stored
 * token. Activity results reach this host and are forwarded to the current child tab when that
 * child implements ActivityResultListener.
 */
package com.drarinia.peng.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.drarinia.peng.R;
import com.drarinia.peng.database.PengDatabaseHelper;
import com.drarinia.peng.files.HttpPostTask;
import com.drarinia.peng.msgservices.PollingService;
import com.drarinia.peng.utils.Constants;
import com.drarinia.peng.files.NetworkUtil;
import com.drarinia.peng.utils.PollingUtils;
import com.drarinia.peng.wight.BadgeView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManagementActivity extends TabActivity implements
                                                    View.OnClickListener {
    /**
     * Static, so the tab host stays shared across instances of this class.
     */
    private static TabHost tabHost;
    private RelativeLayout topLayout;
    private ImageView settingView;
    private ImageView searchView;
    private ImageView search2View;
    private ImageView talkView;
    ProgressDialog progressDialog;
    private PengDatabaseHelper dbHelper;
    private Context context;
    private int flag;
    private int currentTab;
    private  String unreadCount; 
   private  BadgeView badgeView;
    boolean isFirst = true;
    /**
     * Set by syncMessages to the highest numeric message id not yet synced, or "" when there is
     * none.
     */
    String lastSyncId = "0";
    boolean loaded = true;
    
    
    /**
     * Lets a tab's child activity receive results that are delivered to this host activity.
     */
    public interface ActivityResultListener {
        public void dispatchResult(final int requestCode,
                final int resultCode, final Intent data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_management);
        context = this;
        dbHelper = new PengDatabaseHelper(context);
        flag = getIntent().getIntExtra("flag", 0);
        startLocation();
        initTabs();
        // Must run after initTabs, which creates badgeView. It also replaces the "50" shown there
        // as a starting value with the real count.
        updateUnreadBadge();
    }
    
	/**
	 * 搜索结果
	 * @param result
	 * @return
	 */
	protected  String parseSearchResult(String result){
		// Returns the server's resultCode, or "" if parsing fails. When "result" and "data" both
		// parse, t_search_userinfo is emptied.
		String resultCode = "";
		try{
			JSONObject  obj = new JSONObject(result);
			JSONObject resultObj = obj.getJSONObject("result");
		    JSONArray data = obj.getJSONArray("data");
			resultCode = resultObj.getString("resultCode");
			data.length();
		 	String deleteSql = "delete from t_search_userinfo";
		 	dbHelper.execute(deleteSql);
		}catch(JSONException  e){
		e.printStackTrace();
	}
      return resultCode;
  }

    private void showLoadingDialog(){
    	// The dialog is dismissed about 1000 ms later from a background thread.
    	progressDialog = new ProgressDialog(this);
    	progressDialog.setMessage("loading...");
    	progressDialog.show();
    	new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			    if (progressDialog != null)
				   progressDialog.dismiss();
			}
		}).start();
    	
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    }

    private void updateUnreadBadge() {
		// Counts messages with read_flag '0' for the current user. USER_ID is quote-escaped so it
		// cannot end the SQL literal.
		String sql = "select count(id) as counts from t_message where read_flag ='0' and user_id = '"+quoteValue(Constants.USER_ID)+"'";
		List<HashMap<String, String>> list = dbHelper.queryForMaps(sql);
		unreadCount = list.get(0).get("counts");
		// The count comes back as text, so the badge is hidden only for exactly "0".
		if(!unreadCount.equals("0")){
	    	badgeView.setVisibility(View.VISIBLE);
	    	badgeView.setText(unreadCount);
	   	}else {
	   		badgeView.setVisibility(View.GONE);
		}
	}

 

	protected void goToLogin() {
		Intent intent = new Intent(this,LoginActivity.class);
		startActivity(intent);
	}

 /**
  * 同步信息  
  */  
    
    private void syncMessages() {
		//查询最大整数id
		String sql = "select max(cast (id as int)) as last_id from t_message where user_id = '"+quoteValue(Constants.USER_ID)+"'"+" and last_sync_id = '0'";
		List<HashMap<String, String>> list = dbHelper.queryForMaps(sql);
		if(list != null && list.size() > 0){
			String lastId = list.get(0).get("last_id");
			// A null or empty maximum, as with no matching rows, is stored as "".
			lastSyncId = TextUtils.isEmpty(lastId) ? "" : lastId;
		}
		
		// The dialog is only created here on a mobile connection; otherwise the one from an
		// earlier call is reused.
		if(NetworkUtil.isMobileConnected(this)){
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage("loading...");
    	progressDialog.show();
    	new Thread(new Runnable() {
			@Override
			public void run() {
			    if (progressDialog != null)
				   progressDialog.dismiss();
			}
		}).start();
	}

	/**
	 * Tabs are added in the order setup, search, chat, and search is selected first. The badge is
	 * attached to the talk button.
	 */
	private void initTabs() {
        tabHost = (TabHost)findViewById(android.R.id.tabhost);
        // setup
        tabHost.addTab(tabHost.newTabSpec("setup")
                .setIndicator("setup")
                .setContent(new Intent(this, SetupActivity.class)));
        // search
        tabHost.addTab(tabHost.newTabSpec("search")
                .setIndicator("search")
                .setContent(new Intent(context, SearchActivity.class)));
        // chat
        tabHost.addTab(tabHost.newTabSpec("chat")
                .setIndicator("chat")
                .setContent(new Intent(this, ChatActivity.class)));

        tabHost.setCurrentTabByTag("search");

        topLayout = (RelativeLayout)findViewById(R.id.manage_top);
        settingView = (ImageView)findViewById(R.id.manage_setting);
        talkView = (ImageView)findViewById(R.id.manage_talk);
        searchView = (ImageView)findViewById(R.id.manage_search);
        search2View = (ImageView)findViewById(R.id.manage_search2);
        /** 初始化未读消息提示*/
    	badgeView = new BadgeView(context,talkView);
    	badgeView.setBackgroundResource(R.drawable.btn_msg_tip);
    	badgeView.setText("50");
    	badgeView.setBadgePosition(2);
    	badgeView.show();        
    	
        settingView.setOnClickListener(this);
        talkView.setOnClickListener(this);
        searchView.setOnClickListener(this);
        
    }
	
    @Override
    public void onClick(View v) {
    	// The badge is refreshed before switching. The setup and chat branches of
    	// updateTabVisibility then hide it, while the search branch leaves the fresh value
    	// showing.
    	updateUnreadBadge();
        switch (v.getId()) {
            case R.id.manage_setting:
                // The setting button acts as a back button while chat is showing. For example,
                // search (0) goes by talk to chat (1), then by setting back to search (0).
                if (currentTab == 1) {
                    tabHost.setCurrentTabByTag("search");
                    currentTab = 0;
                } else {
                    tabHost.setCurrentTabByTag("setup");
                    currentTab = -1;
                }
                updateTabVisibility(currentTab);
                break;
            case R.id.manage_search:
                tabHost.setCurrentTabByTag("search");
                currentTab = 0;
                updateTabVisibility(currentTab);
                break;
            case R.id.manage_talk:
                // Likewise, the talk button leads back to search while setup is showing.
                if (currentTab == -1) {
                    tabHost.setCurrentTabByTag("search");
                    currentTab = 0;
                } else {
                    tabHost.setCurrentTabByTag("chat");
                    currentTab = 1;
                }
                updateTabVisibility(currentTab);
                break;
            default:
                break;
        }
    }

    /**
     * Each tab value sets the visibility and icons of all four top bar views; any value other than
     * -1, 0 or 1 changes nothing.
     */
    private void updateTabVisibility(final int currentTab) {
        if (currentTab == -1) {
            settingView.setVisibility(View.GONE);
            badgeView.setVisibility(View.GONE);
            talkView.setBackgroundResource(R.drawable.btn_manage_back);
            searchView.setVisibility(View.GONE);
            search2View.setVisibility(View.VISIBLE);
        } else if (currentTab == 0) {
            settingView.setVisibility(View.VISIBLE);
            search2View.setVisibility(View.GONE);
            searchView.setVisibility(View.VISIBLE);
            settingView.setBackgroundResource(R.drawable.btn_setting_icon);
            searchView.setBackgroundResource(R.drawable.search_logo);
            talkView.setVisibility(View.VISIBLE);
            talkView.setBackgroundResource(R.drawable.btn_msg_counts);
        } else if (currentTab == 1) {
            settingView.setVisibility(View.VISIBLE);
            settingView.setBackgroundResource(R.drawable.btn_manage_back);
            search2View.setVisibility(View.VISIBLE);
            search2View.setBackgroundResource(R.drawable.chat_title);;
            searchView.setVisibility(View.GONE);
            talkView.setVisibility(View.GONE);
            badgeView.setVisibility(View.GONE);
        }
    }
    
    /**
	 * 保存消息，作同步操作
	 * @param result
	 * @return
	 */
	protected String saveMessages(String result) {
		// Rows are written only when resultCode is "200001"; the code is returned either way, or
		// "" if parsing fails.
		String resultCode = "";
		try{
			JSONObject  obj = new JSONObject(result);
			String resultStr =obj.getString("result");
			String dataStr =obj.getString("data");
			JSONObject  resultObj = new JSONObject(resultStr);
			resultCode= resultObj.getString("resultCode");
			if(resultCode.equals("200001")){
				
				JSONArray data  = new JSONArray(dataStr);
				if(data != null){
					// Two statements per message: delete by id, then insert. A repeated sync
					// therefore replaces a message rather than adding a second copy.
					String[] sqls = new String[data.length()*2];
					int j = 0;
					for(int i =0,len = data.length();i<len;i++){
						JSONObject msg = data.getJSONObject(i);
						String content = msg.getString("content").replace("'", "''");
						String createTime = msg.getString("create_time");
						String fromId = msg.getString("from_user_id");
						String id = msg.getString("id");
						String userId = msg.getString("user_id");
						String toId = msg.getString("to_user_id");
						String type = msg.getString("type");
						// The current user's own messages are skipped. Because j only advances for
						// kept messages, their statements fill the front of sqls and the slots of
						// skipped messages stay null at the end.
						if(!fromId.equals(Constants.USER_ID)){
							sqls[j] = "delete from t_message where id = '"+quoteValue(id)+"'";
							// New rows start with read_flag 0 (unread), last_sync_id 0 and
							// issucess 1.
							sqls[j+1] = "insert into t_message (id,user_id,from_id,to_id,type,content,create_time,read_flag,last_sync_id,issucess)"
									+" values('"+quoteValue(id)+"'"
									+",'"+quoteValue(userId)+"'"
									+",'"+quoteValue(fromId)+"'"
									+",'"+quoteValue(toId)+"'"
									+",'"+quoteValue(type)+"'"
									+",'"+content+"'"
									+",'"+quoteValue(createTime)+"'"
									+",'"+0+"'"
									+",'"+"0"+"'"
									+",'"+1+"')";
							j += 2;
						}
					}
					dbHelper.executeStatements(sqls);
				}
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return resultCode;
    }

	/**
	 * Doubles single quotes for an SQL literal, e.g. O'Neil becomes O''Neil; null is returned as
	 * null.
	 */
	private static String quoteValue(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	@Override
    public void onBackPressed() {
		PollingUtils.stopPollingService(context,PollingService.class,"com.drarinia.peng.service.PollingService");
		syncOnExit();
        super.onBackPressed();
    }

	private void syncOnExit() {
		new Thread(new Runnable() {
			@Override
			public void run() {
			}
		}).start();
	}
	
	@Override
    protected void onActivityResult(final int requestCode,
            final int resultCode, final Intent data) {
        // The current child of the local activity manager is the activity of the current tab.
        final Activity activity = getLocalActivityManager().getCurrentActivity();
        if (activity instanceof ActivityResultListener) {
            ((ActivityResultListener)activity).dispatchResult(
                    requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

	
	 
	 private double latitude;
	    private double longitude;
	    private LocationClient locationClient;
	    static final int LOCATION_REQUEST_CODE = 0x0003;//位置请求
	    // Location reply (3): a plain result-code check; an expired login goes to login.
	    Handler handler = new ManagementHandler(this);
	    /**
	     * Uses the same client options as the login screen's location request, and uploads under
	     * LOCATION_REQUEST_CODE 3 to this class's handler.
	     */
	    private void startLocation() {
			 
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
	        locationClient.registerLocationListener(new ManagementLocationListener());
		    locationClient.start();
		}
	 	
	 	//位置的实现监听
	 	private class ManagementLocationListener implements BDLocationListener {

			@Override
			public void onReceiveLocation(BDLocation location) {
				Log.i("info", "arg0 : " + location);
				if (location != null) {
					try {
						latitude = location.getLatitude();
						longitude = location.getLongitude();
						Log.i("info", "Latitude  : " + latitude
									  + " ; Longtitude :  " + longitude);
						// The client is stopped after the first fix, so each start gives one
						// upload.
						locationClient.stop();
						
				    //经纬度上传的处理操作
						String params = Constants.TOKEN +","+Constants.RETOKEN + "," +latitude+","+longitude;
						// No network check is made here; any exception from building or starting
						// the task is only printed.
						new HttpPostTask(context, handler, LOCATION_REQUEST_CODE, 2).execute(
								"token,req_token,latitude,longitude", params, Constants.URL_LOCATION);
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
