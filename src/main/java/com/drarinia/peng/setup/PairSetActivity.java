/*
 * Match-preference screen for sex, distance, age range, contacts and the voice flag. onCreate
 * finds the views, binds clicks and then fills them from the user's t_setting row and the
 * "bool_user" preference, so the views must exist before loading. The two seek bars and the post
 * task all report to the shared handler. On submit, the chosen values are turned into one
 * comma-separated string and posted to the server. The same values are then written to t_setting
 * without waiting for the server's reply.
 */
package com.drarinia.peng.setup;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarinia.peng.R;
import com.drarinia.peng.activity.PengApplication;
import com.drarinia.peng.database.PengDatabaseHelper;
import com.drarinia.peng.dialogView.TipDialog;
import com.drarinia.peng.files.HttpPostTask;
import com.drarinia.peng.files.NetworkUtil;
import com.drarinia.peng.utils.Constants;
import com.drarinia.peng.utils.PublicUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *        配对设置
 */
public class PairSetActivity extends Activity implements View.OnClickListener{
	/**
	 * Holds 0 or 1. It comes from the "bool_user" preference, the voice button flips it, and
	 * submit sends it as the search_only_approved field.
	 */
	int userFlag;
	
	private RelativeLayout topBar;
	private TextView backButton, okButton;
	
	private ImageView manButton, womanButton, contactsButton, voiceButton;
	TextView ageMinText, ageMaxText, rangeText;
	private SeekBarView1 rangeSeekBar;
	private SeekBarView2 ageSeekBar;
	
	/**
	 * Each flag tracks its button's background: news_voice_yes when true, news_voice_no when
	 * false.
	 */
	private boolean manSelected = false, womanSelected = false, contactsSelected = false, voiceSelected = false;
	Context context;
	TipDialog loadingDialog;
	SharedPreferences prefs;
	
	private PengDatabaseHelper dbHelper;
	List<HashMap<String, String>> contactList;
	private HashMap<String, String> currentContact;
	
	/**
	 * The age seek bar works in offsets from defaultMinAge, so its scale runs from 0 to 70 - 18 =
	 * 52.
	 */
	int defaultMaxAge = 70, defaultMinAge = 18, defaultRange = 100;
	
	/**
	 * Given to both seek bars and to the post task, so their messages all arrive on this one
	 * handler.
	 */
	Handler handler = new PairSetHandler(this);
	
	/**
	 * MSG_PAIR_SUBMIT tags the result of the settings post sent from submitSettings.
	 */
	static final int MSG_PASSWORD_UPDATE = 801, MSG_PAIR_SUBMIT = 802, MSG_PAIR_SAVED=803, MSG_PAIR_CHANGED=804, MSG_PAIR_RESET=805;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_pair);
		context = this;
		dbHelper = PengDatabaseHelper.getInstance(context);
		// Private preferences file; it holds the "bool_user" flag read in loadSettings.
		prefs=context.getSharedPreferences("peng_setting_data", MODE_PRIVATE);
		PengApplication.getInstance().addActivity(this);
		
		// Order matters: the listeners and loadSettings both use the views found here, and
		// loadSettings overwrites the defaults written here.
		initViews();
		bindListeners();
		loadSettings();
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Closes a loading dialog still showing from a pending submit, so it does not outlive the
		// activity.
		if(loadingDialog != null)
			loadingDialog.dismiss();
	}
	
	/**
	 *         控件初始化
	 */
	private void initViews(){
		topBar = (RelativeLayout) findViewById(R.id.setup_pair_top);
		// Sets the top bar to 55dp, converted to pixels for this screen.
		topBar.getLayoutParams().height = PublicUtil.dip2px(this, 55);
		
		backButton = (TextView) findViewById(R.id.setup_pair_back);
		okButton = (TextView) findViewById(R.id.setup_pair_ok);
		
		ageMinText = (TextView) findViewById(R.id.setup_pair_age1);
		ageMaxText = (TextView) findViewById(R.id.setup_pair_age2);
		ageMinText.setText(defaultMinAge+"");
		ageMaxText.setText(defaultMaxAge+"");
		
		rangeText = (TextView) findViewById(R.id.setup_pair_range);
		// The "+" marks the top of the range, which is 100.
		rangeText.setText(defaultRange+"KM+");
		
		manButton = (ImageView) findViewById(R.id.setup_pair_1_man);
		womanButton = (ImageView) findViewById(R.id.setup_pair_1_woman);
		contactsButton = (ImageView) findViewById(R.id.setup_pair_4_contacts);
		voiceButton = (ImageView) findViewById(R.id.setup_pair_5_user);
		
		rangeSeekBar = (SeekBarView1) findViewById(R.id.setup_pair_range_seekbar);
		// Distance scale runs from 0 to 100.
		rangeSeekBar.setListener(handler, defaultRange);
		ageSeekBar = (SeekBarView2) findViewById(R.id.setup_pair_age_seekbar);
		// Age scale is the offset range 0 to 52.
		ageSeekBar.setListener(handler, defaultMaxAge-defaultMinAge);
	}
	
	private void bindListeners(){
		backButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		
		manButton.setOnClickListener(this);
		womanButton.setOnClickListener(this);
		contactsButton.setOnClickListener(this);
		voiceButton.setOnClickListener(this);
	}
	
	/**
	 *         读取设置信息
	 */
	private void loadSettings(){
		// Each returned row is a map from column name to string value, keyed by the current user's
		// id.
		String sql = "select * from t_setting where id='"+Constants.USER_ID+"'";
		List<HashMap<String, String>> list = dbHelper.queryForMaps(sql);
		
		// A missing preference reads as 0, so the voice button starts unselected.
		userFlag = prefs.getInt("bool_user", 0);
		if(userFlag == 0){
			voiceButton.setBackgroundResource(R.drawable.news_voice_no);
			voiceSelected = false;
		}
		else{
			voiceButton.setBackgroundResource(R.drawable.news_voice_yes);
			voiceSelected = true;
		}
		
		// With no stored row, the defaults from initViews stay and all three selection flags stay
		// false.
		if(list!=null && list.size()>0){
			String sex = list.get(0).get("search_sex");
			String range = list.get(0).get("search_distance");
			String min = list.get(0).get("search_min_age");
			String max = list.get(0).get("search_max_age");
			String flag = list.get(0).get("search_include_contacts");
			
			// Sex codes: "0" is woman only, "1" is man only, "2" is both. Any other value leaves
			// both buttons as they are.
			if("0".equals(sex)){
				manButton.setBackgroundResource(R.drawable.news_voice_no);
				manSelected = false;
				womanButton.setBackgroundResource(R.drawable.news_voice_yes);
				womanSelected = true;
			}
			else if("1".equals(sex)){
				manButton.setBackgroundResource(R.drawable.news_voice_yes);
				manSelected = true;
				womanButton.setBackgroundResource(R.drawable.news_voice_no);
				womanSelected = false;
			}
			else if("2".equals(sex)){
				manButton.setBackgroundResource(R.drawable.news_voice_yes);
				manSelected = true;
				womanButton.setBackgroundResource(R.drawable.news_voice_yes);
				womanSelected = true;
			}
			
			if("0".equals(flag)){
				contactsButton.setBackgroundResource(R.drawable.news_voice_no);
				contactsSelected = false;
			}
			else if("1".equals(flag)){
				contactsButton.setBackgroundResource(R.drawable.news_voice_yes);
				contactsSelected = true;
			}
			
			// Missing columns fall back to the defaults so that parseInt below gets a number. A
			// non-numeric stored value would make parseInt throw NumberFormatException.
			if(range == null)
				range = defaultRange+"";
			if(min == null)
				min = defaultMinAge+"";
			if(max == null)
				max = defaultMaxAge+"";
			
			// Only exactly "100" gets the plus sign, e.g. "100KM+" but "35KM". submitSettings
			// depends on the 'K' in this label.
			if("100".equals(range))
				rangeText.setText(range+"KM+");
			else
				rangeText.setText(range+"KM");
			ageMinText.setText(min);
			ageMaxText.setText(max);
			
			// The seek bar stores the value and places its thumb from a started thread.
			rangeSeekBar.setPosition(Integer.parseInt(range));
			// Stored ages become offsets: 25 and 40 become setRange(7, 22).
			ageSeekBar.setRange(Integer.parseInt(min)-defaultMinAge, Integer.parseInt(max)-defaultMinAge);
		}
	}
	
	/**
	 * Reads every contact that has a phone number and makes one single-entry map per number,
	 * mapping the display name to the number. A contact with two numbers gives two entries. The
	 * currentContact field is left pointing at the last map built.
	 */
	final List<HashMap<String, String>> loadPhoneContacts() {
		List<HashMap<String, String>> contactList = new ArrayList<HashMap<String,String>>();
		
		Cursor cursor = getContentResolver().query(
				ContactsContract.Contacts.CONTENT_URI,
				null,
                null, 
                null, 
                null);
		while (cursor.moveToNext()) {
			String contactId = cursor
					.getString(cursor
							.getColumnIndex(ContactsContract.Contacts._ID));
			String name = cursor.getString(cursor
					.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			
    		String hasPhone = cursor
    				.getString(cursor
    						.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
    		
    		// A HAS_PHONE_NUMBER value of "1" gives true; any other value gives false.
    		boolean has_phone = Boolean.parseBoolean(hasPhone.equalsIgnoreCase("1") ? "true" : "false");
    		
    		if (has_phone) {
    			// Selects this contact's phone rows by putting its id into the selection string.
    			Cursor phones = getContentResolver().query(
    					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
    					null,
    					ContactsContract.CommonDataKinds.Phone.CONTACT_ID
    						+ " = " + contactId, null, null);
    			
    			while (phones.moveToNext()){
    				currentContact = new HashMap<String, String>();
    				
    				String number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
    				currentContact.put(name, number);
    				contactList.add(currentContact);
    			}
    			// Each phone cursor is closed before the outer loop moves to the next contact.
    			phones.close();
    		}
    	}
		cursor.close();
		
		return contactList;
    }
	
	/**
	 *		用旧版Contacts接口读取联系人
	 */
	private void loadOldContacts(){
		// Walks every row of the legacy Contacts.People provider, reading each row's name and
		// number columns, then closes the cursor.
		Cursor cursor = this.getContentResolver().query(
				Contacts.People.CONTENT_URI, 
				null, 
				null, 
				null, 
				null);
		
		while (cursor.moveToNext()) {
			String contactName = cursor
					.getString(cursor
							.getColumnIndex(Contacts.PeopleColumns.NAME));
			String phoneNumber = cursor
					.getString(cursor
							.getColumnIndex(Contacts.PhonesColumns.NUMBER));
		}
		cursor.close();
	}
	
	/**
	 *         提交设置
	 */
	private void submitSettings(){
		// Nothing is sent or saved when neither sex is selected or the network is unavailable. In
		// the second case no message is shown either. Any exception is printed and the screen
		// stays as it is.
		try {
		        String sex = "", age1, age2, range, phone;
		        
		        // Both selected gives "2", woman only gives "0", man only gives "1". With neither
		        // selected, a toast is shown and the method returns.
		        if(this.womanSelected && this.manSelected)
		        	sex = "2";
		        else if(this.womanSelected && !this.manSelected)
		        	sex = "0";
		        else if(!this.womanSelected && this.manSelected)
		        	sex = "1";
		        else{
		        	Toast.makeText(context, "请选择配对男女", Toast.LENGTH_SHORT).show();
		        	return;
		        }
		        
		        if(this.contactsSelected)
		        	phone = "1";
		        else
		        	phone = "0";
		        
		        String rangeLabel = rangeText.getText().toString();
		        // Takes the number before the first 'K' of the label: "35KM" gives "35" and
		        // "100KM+" gives "100".
		        range = rangeLabel.substring(0, rangeLabel.indexOf('K'));
		        
		        age1 = ageMinText.getText().toString();
		        age2 = ageMaxText.getText().toString();
		        // Field order must match the key list passed to the task: token, req_token, sex,
		        // distance, min age, max age, userFlag, contacts. An example tail is
		        // ",2,35,18,70,1,0".
		        String info = Constants.TOKEN+","+Constants.RETOKEN+","+sex+","+range+","+age1+","+age2+","+this.userFlag+","+phone;
		 	    Log.i("info", "str2:"+info);
		   
		        if(NetworkUtil.isNetworkAvailable(context)){
		        	loadingDialog = TipDialog.createLoadingDialog(context, "数据提交中...");
		        	
		        	loadingDialog.show();
		        	
		        	HttpPostTask task=new HttpPostTask(PairSetActivity.this, handler, MSG_PAIR_SUBMIT, 2);
		        	// The task takes three strings: the comma-separated key names, the matching
		        	// values and the target URL.
		        	task.execute(new String[]{"token,req_token,search_sex,search_distance,search_min_age,search_max_age,search_only_approved,search_include_contacts",info,Constants.URL_USER_SET});
		        	
			   		// The local copy is written right after the post starts, whatever the server
			   		// answers.
			   		String sql = "select * from t_setting where id = '"+Constants.USER_ID+"'";
					List<HashMap<String, String>> list = dbHelper.queryForMaps(sql);
					
					// An existing row is updated with quoted values. Otherwise a new row is
					// inserted with the values left unquoted.
					if(list!=null && list.size()>0){
			   			sql = "update t_setting set  search_sex='"+sex+"', search_distance='"+range+"',"
			   					+" search_min_age='"+ageMinText.getText().toString()+"', search_max_age='"+ageMaxText.getText().toString()+"',"
										+" search_include_contacts='"+phone+"' where id='"+Constants.USER_ID+"'";
			   		}
			   		else{
			   			sql = "insert into t_setting (id,search_sex,search_distance,search_min_age,search_max_age,search_include_contacts) "
			   					+ " values ("+Constants.USER_ID+","+sex+","+range+","
			   					+ageMinText.getText().toString()+","+ageMaxText.getText().toString()+","+phone+")";
			   		}
			   		dbHelper.execute(sql);
				}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Tapping a selected sex button turns it off and turns the other on, so once either is set, at
	 * least one stays selected. Tapping an unselected one adds it.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.setup_pair_back:
				finish();
				break;
			case R.id.setup_pair_ok:
				submitSettings();
				break;
			case R.id.setup_pair_1_man:
				if(this.manSelected){
					manButton.setBackgroundResource(R.drawable.news_voice_no);
					womanButton.setBackgroundResource(R.drawable.news_voice_yes);
					manSelected = false;
					womanSelected = true;
				}
				else{
					manButton.setBackgroundResource(R.drawable.news_voice_yes);
					manSelected = true;
				}
				break;
			case R.id.setup_pair_1_woman:
				if(this.womanSelected){
					womanButton.setBackgroundResource(R.drawable.news_voice_no);
					manButton.setBackgroundResource(R.drawable.news_voice_yes);
					womanSelected = false;
					manSelected = true;
				}
				else{
					womanButton.setBackgroundResource(R.drawable.news_voice_yes);
					womanSelected = true;
				}
				break;
			case R.id.setup_pair_4_contacts:
				if(this.contactsSelected){
					contactsButton.setBackgroundResource(R.drawable.news_voice_no);
					contactsSelected = false;
				}
				else{
					contactsButton.setBackgroundResource(R.drawable.news_voice_yes);
					contactsSelected = true;
				}
				break;
			case R.id.setup_pair_5_user:
				// Only userFlag changes here; the preference is not written back, and the new
				// value goes out on the next submit.
				if(this.voiceSelected){
					voiceButton.setBackgroundResource(R.drawable.news_voice_no);
					voiceSelected = false;
					userFlag = 0;
				}
				else{
					voiceButton.setBackgroundResource(R.drawable.news_voice_yes);
					voiceSelected = true;
					userFlag = 1;
				}
				break;
		}
	}
}
