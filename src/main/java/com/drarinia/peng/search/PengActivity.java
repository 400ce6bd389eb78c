/*
 * Shows a result screen for another user whose id, icon, name and count come from the launching
 * Intent. The screen lights that many heart icons, starts a countdown, slides in two avatar panels
 * and posts icon loaders to them. onCreate reads the sound and vibration flags from shared
 * preferences and prepares a looping notification ringtone before any view is bound. The three
 * buttons and the back key each start another activity and then finish this one. onDestroy
 * recycles the two avatar bitmaps.
 */
package com.drarinia.peng.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarinia.peng.R;
import com.drarinia.peng.activity.PengApplication;
import com.drarinia.peng.activity.SearchActivity;
import com.drarinia.peng.b.UserManager;
import com.drarinia.peng.chatlist.ChatListActivity;
import com.drarinia.peng.login.MailActivity;
import com.drarinia.peng.utils.Constants;
import com.drarinia.peng.utils.DateUtils;
import com.drarinia.peng.utils.ImgUtil;
import com.drarinia.peng.wight.RemoteImageView;
import com.drarinia.peng.wight.RoundImageView;
import com.drarinia.peng.wight.TimeTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;

public class PengActivity extends Activity implements OnClickListener {
	private Button goonSearchButton,sendMsgButton,renzhenButton;
	String userIcon;
	private String userId,nickName;
	RoundImageView leftIcon,rightIcon;
	private TextView tipText;
	private ImageView backgroundView;
	/**
	 * Heart icons keyed by string so initViews can look them up as i + "": keys "0" to "9" are the
	 * ten-heart row. bindZanViews fills it and must run before the heart loop in initViews.
	 */
	private HashMap<String, ImageView> zansMap = new HashMap<String, ImageView>();
	private LinearLayout zan10Layout,zan5Layout;
	private RelativeLayout leftLayout,rightLayout;
	private Context context;
	private ImageView zanIcon1,zanIcon2,zanIcon3,zanIcon4,zanIcon5,zanIcon6,
					zanIcon7,zanIcon8,zanIcon9,zanIcon10,zan2Icon1,zan2Icon2,zan2Icon3,zan2Icon4,zan2Icon5;
	Vibrator vibrator;
	MediaPlayer mediaPlayer;
	Bitmap leftBitmap,rightBitmap;
	private TimeTextView timeView;
	private SharedPreferences preferences;
	boolean shockEnabled,voiceEnabled;
	/**
	 * initViews overwrites this with the "peng_count" extra, so the initial "1" does not survive
	 * even when the extra is absent, because getStringExtra then returns null.
	 */
	private String pengCount = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_peng);
		// context must be assigned before prepareRingtone, which passes it to setDataSource.
		context = PengActivity.this;
		PengApplication.getInstance().addActivity(this);
		preferences = getSharedPreferences("glsw_voice_setup_share", MODE_PRIVATE);
		// Both flags default to false when their keys are absent.
		voiceEnabled = preferences.getBoolean("bool_2_voice", false);
		shockEnabled = preferences.getBoolean("bool_2_shock", false);
		vibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
		prepareRingtone();
		
		initViews();
	}

	private void initViews() {
		bindZanViews();
		zan10Layout = (LinearLayout) findViewById(R.id.ll_zan_10);
		zan5Layout = (LinearLayout) findViewById(R.id.ll_zans_5);
		userId = getIntent().getStringExtra("user_id");
		userIcon = getIntent().getStringExtra("user_icon");
		nickName = getIntent().getStringExtra("user_name");
		pengCount = getIntent().getStringExtra("peng_count");
		Log.i("icon_url","图片路径："+userIcon);
		backgroundView = (ImageView) findViewById(R.id.rv_bg);
		leftIcon =(RoundImageView) findViewById(R.id.rv_left_icon);
		rightIcon = (RoundImageView) findViewById(R.id.rv_right_icon);
		leftLayout = (RelativeLayout) findViewById(R.id.rl_left);
		rightLayout = (RelativeLayout) findViewById(R.id.rl_right);
		tipText = (TextView) findViewById(R.id.tv_tip);
		sendMsgButton = (Button) findViewById(R.id.btn_send_msg);
		goonSearchButton = (Button) findViewById(R.id.btn_goon_search);
		renzhenButton = (Button) findViewById(R.id.btn_renzhen);
		renzhenButton.setOnClickListener(this);
		goonSearchButton.setOnClickListener(this);
		sendMsgButton.setOnClickListener(this);
		
		timeView = (TimeTextView) findViewById(R.id.time);
		// The countdown target is the date string from DateUtils with a fixed 05:00:00 time
		// appended. It is parsed below with the matching pattern in the device's default time
		// zone.
		String tomorrow = DateUtils.getDateDayAdd2(DateUtils.getCurrentDate("yyyy-MM-dd"), 1) + " 05:00:00";
		String formatStr ="yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat format = new SimpleDateFormat(formatStr);
        try {
			long endtime = format.parse(tomorrow).getTime();
			// delta is the milliseconds left until the target. If parsing fails, the times are
			// never set, but the view is still started below.
			long delta = endtime - System.currentTimeMillis();
			long times[] = splitTime(delta);
			timeView.setTimes(times);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if(!timeView.isRunning()){
			timeView.run();
		}
		
		// Integer.parseInt throws NumberFormatException for a null or non-numeric extra, and
		// nothing here catches it. A count of 5 or less lights keys from "10" upward; for example,
		// 3 lights "10", "11" and "12".
		int count = Integer.parseInt(pengCount);
		if(count <= 5){
			// keys 10-14 hold the hearts of the five-heart row
			for(int i = 10 ; i < 10 + count ; i++){
				zansMap.get(i+"").setBackgroundResource(R.drawable.btn_peng_heart_sel);
			}
			// At exactly five hearts, when UserManager does not report "1" for approval, the
			// continue-search button is replaced by the renzhen button.
			if(count == 5 && !UserManager.instance.getApproved().equals("1"))  {
				goonSearchButton.setVisibility(View.GONE);
				renzhenButton.setVisibility(View.VISIBLE);
			}
		} else {
			// Above 5 the ten-heart row replaces the five-heart row, and keys "0" to count-1 are
			// lit; for example, 7 lights "0" to "6". At exactly 10 the continue-search button is
			// hidden.
			zan5Layout.setVisibility(View.GONE);
			zan10Layout.setVisibility(View.VISIBLE);
			for(int i = 0 ; i < count ; i++){
				zansMap.get(i + "").setBackgroundResource(R.drawable.btn_peng_heart_sel);
			}
			if(count ==10) goonSearchButton.setVisibility(View.GONE);
		}
		
		if(!TextUtils.isEmpty(nickName)){
			String txt = "你和"+nickName+"已互赞";
			// replace("", " ") inserts a space before every character and one at the end, so "ab"
			// becomes " a b ".
			tipText.setText(txt.replace("", " "));
		}
		Animation animationLeft =	AnimationUtils.loadAnimation(this, R.anim.from_left);
		Animation animationRight =	AnimationUtils.loadAnimation(this, R.anim.from_right);
		leftLayout.startAnimation(animationLeft);
		rightLayout.startAnimation(animationRight);
		// Only the left animation gets the listener, so its callbacks follow the left panel's
		// slide-in.
		animationLeft.setAnimationListener(new AlertAnimationListener(this));
		// Loaders are posted to the icon views so they run later on the UI thread instead of
		// inside onCreate. Each is posted only when its URL is non-empty.
		if (!TextUtils.isEmpty(Constants.ICON_URL)) {
			leftIcon.post(new LeftIconLoader(this));
		}
		if(!TextUtils.isEmpty(userIcon)){
			rightIcon.post(new RightIconLoader(this));
		}
		
	}
	
	/**
	 * Plays the pattern once (repeat index -1): a 1000 ms wait, then three 200 ms pulses separated
	 * by 300 ms pauses, about 2.2 s in all.
	 */
	public void vibrate() {
		//震动
		vibrator.vibrate(new long[] {1000, 200, 300, 200, 300, 200 }, -1); // 停顿多少ms 震动多少ms
	}
	
	/**
	 * Loads the default notification sound into a looping MediaPlayer and prepares it
	 * synchronously so it can start without another prepare. A failure is only logged, which can
	 * leave mediaPlayer created but unprepared.
	 */
	private void prepareRingtone() {
		try {
			Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);//获取默认的通知铃声(通知铃声)
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(context,alert );
	        mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
	        mediaPlayer.setLooping(true);
	        mediaPlayer.prepare();//铃声
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Ids zan_1 to zan_10 are registered under keys "0" to "9", and zan2_1 to zan2_5 under "10" to
	 * "14".
	 */
	private void bindZanViews() {
		zanIcon1 = (ImageView) findViewById(R.id.zan_1);
		zanIcon2 = (ImageView) findViewById(R.id.zan_2);
		zanIcon3 = (ImageView) findViewById(R.id.zan_3);
		zanIcon4 = (ImageView) findViewById(R.id.zan_4);
		zanIcon5 = (ImageView) findViewById(R.id.zan_5);
		zanIcon6 = (ImageView) findViewById(R.id.zan_6);
		zanIcon7 = (ImageView) findViewById(R.id.zan_7);
		zanIcon8 = (ImageView) findViewById(R.id.zan_8);
		zanIcon9 = (ImageView) findViewById(R.id.zan_9);
		zanIcon10 = (ImageView) findViewById(R.id.zan_10);
		zan2Icon1 = (ImageView) findViewById(R.id.zan2_1);
		zan2Icon2 = (ImageView) findViewById(R.id.zan2_2);
		zan2Icon3 = (ImageView) findViewById(R.id.zan2_3);
		zan2Icon4 = (ImageView) findViewById(R.id.zan2_4);
		zan2Icon5 = (ImageView) findViewById(R.id.zan2_5);
		zansMap.put("0", zanIcon1);
		zansMap.put("1", zanIcon2);
		zansMap.put("2", zanIcon3);
		zansMap.put("3", zanIcon4);
		zansMap.put("4", zanIcon5);
		zansMap.put("5", zanIcon6);
		zansMap.put("6", zanIcon7);
		zansMap.put("7", zanIcon8);
		zansMap.put("8", zanIcon9);
		zansMap.put("9", zanIcon10);
		zansMap.put("10", zan2Icon1);
		zansMap.put("11", zan2Icon2);
		zansMap.put("12", zan2Icon3);
		zansMap.put("13", zan2Icon4);
		zansMap.put("14", zan2Icon5);
	}
	
	/**
	 * Reads an icon from the RemoteImageView cache directory. The file name is ImgUtil's MD5
	 * string of the url; if that name contains "/", it is cut at the first "." and given ".jpg". A
	 * "/" with no "." makes substring throw; that and every other exception are caught, so the
	 * result is null.
	 */
	Bitmap loadBitmap(String url) {
		Bitmap bitmap = null;
		try {
			String cacheName = ImgUtil.getMD5Str(url);
			if (cacheName != null && cacheName.contains("/")) {
				String substring = cacheName.substring(0, cacheName.indexOf("."));
				cacheName = substring + ".jpg";
			}
			String filePath = RemoteImageView.cacheDir + cacheName;// 缓存地址
			bitmap = ImgUtil.getSmallBitmapByFileSize(filePath);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	/**
	 * Splits a millisecond span into hours, minutes and seconds, dropping leftover milliseconds
	 * and leaving hours uncapped. Example: 3,723,500 ms gives h = 1 and remainder 123,500, hence 2
	 * minutes and 3 seconds, i.e. {1, 2, 3}. A negative span yields negative parts.
	 */
	private static long[] splitTime(long leftTime) {
		long[] times = new long[3];
		long h = leftTime / 1000 / 60 / 60 ;
		long m = leftTime % (1000 * 60 * 60);
		times[0] = h;
		times[1] = m / 60 / 1000 ;
		times[2] = m % (60 * 1000) / 1000 ;
		return times;
	}
	
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_send_msg:
			// Chat opens only when the Intent carried a nickname; otherwise the click does nothing
			// and this screen stays open.
			if(!TextUtils.isEmpty(nickName)){
				Intent intent = new Intent(context,ChatListActivity.class);
				intent.putExtra("from_id", userId);
				intent.putExtra("flag", 1);
				intent.putExtra("nick", nickName);
				intent.putExtra("from_icon", userIcon);
				startActivity(intent);
				finish();
			}
			break;
		case R.id.btn_goon_search:
			System.gc();
			startActivity(new Intent(context,SearchActivity.class));
			finish();
			break;
		case R.id.btn_renzhen:
			System.gc();
			Intent renIntent = new Intent(context,MailActivity.class);
			renIntent.putExtra("flag", 1);
			startActivity(renIntent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		startActivity(new Intent(context,SearchActivity.class));
		finish();
	}
	
	@Override
	protected void onDestroy() {
		// Each bitmap is recycled only if a loader assigned it, and the field is then cleared so
		// the recycled bitmap is no longer reachable through it.
		if (leftBitmap != null) {
			leftBitmap.recycle();
			leftBitmap = null;
		}
		if (rightBitmap != null) {
			rightBitmap.recycle();
			rightBitmap = null;
		}
		System.gc();
		super.onDestroy();
	}
}
