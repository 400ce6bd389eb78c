/*
 * Edits five on/off message-alert settings and stores them. onCreate reads the stored flags into
 * fields, then finds the views and routes every tappable view to onClick. onResume paints each
 * icon from its flag, so the views must be found before the first resume. A tap flips a field and
 * its icon in memory only. The back button drops those changes; the confirm button writes them to
 * shared preferences and, when a network is available, also posts them to the server and copies
 * them into the local settings table.
 */
package com.drarinia.peng.setup;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarinia.peng.R;
import com.drarinia.peng.activity.PengApplication;
import com.drarinia.peng.dialogView.TipDialog;
import com.drarinia.peng.files.HttpPostTask;
import com.drarinia.peng.files.NetworkUtil;
import com.drarinia.peng.database.PengDatabaseHelper;
import com.drarinia.peng.utils.Constants;
import com.drarinia.peng.utils.PublicUtil;

import java.util.List;

/** 新消息提醒 */
public class NewsVoiceActivity extends Activity implements View.OnClickListener {

	private TextView backButton;
	private TextView okButton;
	private RelativeLayout topBar;
	
	private ImageView newMessageVoiceIcon;
	private ImageView newMessageShakeIcon;
	private ImageView pengMessageVoiceIcon;
	private ImageView pengMessageShakeIcon;
	private ImageView showDetailIcon;

	private boolean newMessageVoice = false;
	private boolean newMessageShake = false;
	private boolean pengMessageVoice = false;
	private boolean pengMessageShake = false;
	private boolean showDetail = false;
	
	private SharedPreferences prefs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.setup_news);
		PengApplication.getInstance().addActivity(this);
		this.context = this;
		
		// Mode 0 is Context.MODE_PRIVATE. saveSettings writes back to this same file, so the key
		// names here and there must stay identical.
		prefs = getSharedPreferences("glsw_voice_setup_share", 0);
		
		loadSettings();
		findViews();
		bindListeners();
	}

	private void loadSettings(){
		// These defaults apply only until the first save. On a fresh install the first two flags
		// start on, the next two off, and the detail flag on.
		newMessageVoice = prefs.getBoolean("bool_1_voice", true);
		newMessageShake = prefs.getBoolean("bool_1_shock", true);
		pengMessageVoice = prefs.getBoolean("bool_2_voice", false);
		pengMessageShake = prefs.getBoolean("bool_2_shock", false);
		showDetail = prefs.getBoolean("bool_3_show", true);
		
	}
	
	/**
	 * Each icon shows the yes or no drawable for its flag. It runs from onResume, after onCreate
	 * has run findViews, so the icon fields are already set.
	 */
	private void refreshIcons(){
		if(!newMessageVoice){
			newMessageVoiceIcon.setBackgroundResource(R.drawable.news_voice_no);
		}else{
			newMessageVoiceIcon.setBackgroundResource(R.drawable.news_voice_yes);
		}
		if(!newMessageShake){
			newMessageShakeIcon.setBackgroundResource(R.drawable.news_voice_no);
		}else{
			newMessageShakeIcon.setBackgroundResource(R.drawable.news_voice_yes);
		}
		if(!pengMessageVoice){
			pengMessageVoiceIcon.setBackgroundResource(R.drawable.news_voice_no);
		}else{
			pengMessageVoiceIcon.setBackgroundResource(R.drawable.news_voice_yes);
		}
		if(!pengMessageShake){
			pengMessageShakeIcon.setBackgroundResource(R.drawable.news_voice_no);
		}else{
			pengMessageShakeIcon.setBackgroundResource(R.drawable.news_voice_yes);
		}
		if(!showDetail){
			showDetailIcon.setBackgroundResource(R.drawable.news_voice_no);
		}else{
			showDetailIcon.setBackgroundResource(R.drawable.news_voice_yes);
		}
	}
	@Override
	protected void onResume() {
		// Nothing reloads the preferences here, so the icons show whatever the fields hold,
		// including toggles that were never saved.
		refreshIcons();
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		// A loading dialog shown by saveSettings is still open when finish() follows the save, so
		// it is closed here along with the activity.
		super.onDestroy();
		if(progressDialog != null){
			progressDialog.dismiss();
		}
	}
	/** 找控件*/
	private void findViews() {
		topBar = (RelativeLayout) findViewById(R.id.setup_news_top);
		// The top bar height is fixed at 55 dp, converted to pixels for this device.
		topBar.getLayoutParams().height = PublicUtil.dip2px(this, 55);
		backButton = (TextView) findViewById(R.id.setup_news_back);
		okButton = (TextView) findViewById(R.id.setup_news_ok);
		
		newMessageVoiceIcon = (ImageView) findViewById(R.id.setup_news_1_voice);
		newMessageShakeIcon = (ImageView) findViewById(R.id.setup_news_1_shock);
		
		pengMessageVoiceIcon = (ImageView) findViewById(R.id.setup_news_2_voice);
		pengMessageShakeIcon = (ImageView) findViewById(R.id.setup_news_2_shock);
		
		showDetailIcon = (ImageView) findViewById(R.id.setup_news_3_show);
	}
	private void bindListeners() {
		backButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		newMessageVoiceIcon.setOnClickListener(this);
		newMessageShakeIcon.setOnClickListener(this);
		pengMessageVoiceIcon.setOnClickListener(this);
		pengMessageShakeIcon.setOnClickListener(this);
		showDetailIcon.setOnClickListener(this);
	}
	Context context;
	@Override
	public void onClick(View v) {
		// Each icon case flips its field and swaps the drawable together, so the screen and the
		// fields agree without calling refreshIcons.
		switch(v.getId()){
		case R.id.setup_news_back:
			// Leaves without saving, so toggles made since the screen opened are lost.
			finish();
			break;
		case R.id.setup_news_ok:
			// saveSettings runs to its end before finish(), so the preference commit is done
			// before the activity closes.
			saveSettings();
			finish();
			break;
		case R.id.setup_news_1_voice:
			if(newMessageVoice){
				newMessageVoiceIcon.setBackgroundResource(R.drawable.news_voice_no);
				newMessageVoice = false;
			}else{
				newMessageVoiceIcon.setBackgroundResource(R.drawable.news_voice_yes);
				newMessageVoice = true;
			}
			break;
		case R.id.setup_news_1_shock:
			if(newMessageShake){
				newMessageShakeIcon.setBackgroundResource(R.drawable.news_voice_no);
				newMessageShake = false;
			}else{
				newMessageShakeIcon.setBackgroundResource(R.drawable.news_voice_yes);
				newMessageShake = true;
			}
			break;
		case R.id.setup_news_2_voice:
			if(pengMessageVoice){
				pengMessageVoiceIcon.setBackgroundResource(R.drawable.news_voice_no);
				pengMessageVoice = false;
			}else{
				pengMessageVoiceIcon.setBackgroundResource(R.drawable.news_voice_yes);
				pengMessageVoice = true;
			}
			break;
		case R.id.setup_news_2_shock:
			if(pengMessageShake){
				pengMessageShakeIcon.setBackgroundResource(R.drawable.news_voice_no);
				pengMessageShake = false;
			}else{
				pengMessageShakeIcon.setBackgroundResource(R.drawable.news_voice_yes);
				pengMessageShake = true;
			}
			break;
		case R.id.setup_news_3_show:
			if(showDetail){
				showDetailIcon.setBackgroundResource(R.drawable.news_voice_no);
				showDetail = false;
			}else{
				showDetailIcon.setBackgroundResource(R.drawable.news_voice_yes);
				showDetail = true;
			}
			break;
		default:
			break;
		}
	}	

	private void saveSettings(){
		try {
			// commit() writes synchronously. The local copy is therefore stored even when the
			// network steps below are skipped or throw.
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("bool_1_voice", newMessageVoice);
			editor.putBoolean("bool_1_shock", newMessageShake);
			editor.putBoolean("bool_2_voice", pengMessageVoice);
			editor.putBoolean("bool_2_shock", pengMessageShake);
			editor.putBoolean("bool_3_show", showDetail);
			editor.commit();
			
			// Each flag becomes 1 or 0 for the server and the table. With the defaults this gives
			// voice1=1, shock1=1, voice2=0, shock2=0, show=1.
			int voice1 = newMessageVoice?1:0;
			int shock1 = newMessageShake?1:0;
			int voice2 = pengMessageVoice?1:0;
			int shock2 = pengMessageShake?1:0;
			int show = showDetail?1:0;
			// Values are joined by commas in the same order as the seven names in the key string
			// passed below. With the defaults temp reads TOKEN,RETOKEN,1,1,0,0,1, so token pairs
			// with TOKEN and show_message_detail with 1.
			String temp = Constants.TOKEN +","+ Constants.RETOKEN +","+voice1+","+shock1+","+voice2+","+shock2+","+show;
			// Without a network, neither the server nor the t_setting table is updated; only the
			// preferences committed above hold the new values.
			if(NetworkUtil.isNetworkAvailable(context)){
				progressDialog = TipDialog.createLoadingDialog(context, "数据提交中...");
				progressDialog.show();
				// The loading dialog is shown before the task starts, and messageHandler is passed
				// to the task together with this activity.
				HttpPostTask task = new HttpPostTask(NewsVoiceActivity.this, messageHandler, 1, 2);
				task.execute(new String[]{"token,req_token,new_message_voice,new_message_shake,peng_message_voice,peng_message_shake,show_message_detail", temp, Constants.URL_USER_SET});
				PengDatabaseHelper helper = PengDatabaseHelper.getInstance(context);
				// If a row already exists for the current user it is updated in place; otherwise
				// one is inserted. This path therefore never adds a second row for an id that
				// already has one.
				List userSet = helper.queryForMaps("select * from t_setting where id = '" + Constants.USER_ID + "'");
				if(userSet != null && userSet.size() > 0){
					String query_2 = "update t_setting set  new_message_voice='"+voice1+"', new_message_shake='"+shock1
						+"', peng_message_voice='"+voice2+"', peng_message_shake='"+shock2
						+"', show_message_detail='"+show+"' where id='"+Constants.USER_ID + "'";
					helper.execute(query_2);
				}else{
					String query_2 = "insert into t_setting (id,new_message_voice,new_message_shake,peng_message_voice,peng_message_shake,show_message_detail) " +
							" values ("+Constants.USER_ID+","+voice1+","+shock1+","+voice2+","+shock2+","+show+")";
					helper.execute(query_2);
				}
				
			}
		} catch (Exception e) {
			// Any failure, including one in the network or database steps, is only printed. The
			// preferences may already be committed while the server and the table are not.
			e.printStackTrace();
		}
		
	}
	TipDialog progressDialog;
	private Handler messageHandler = new NewsVoiceHandler(this);
}
