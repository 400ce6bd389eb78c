/*
 * Splash screen that animates the logo letters and a round progress bar, then moves on to the
 * guide screen or the login screen. Two background workers, SplashImageAnimRunnable and
 * SplashProgressThread, only post message codes to handler. SplashHandler does all the view work
 * on the main thread through the package-visible fields here. The "isFirstIn" preference read in
 * onCreate decides the next screen in navigateNext, and Umeng analytics tracks the page between
 * onResume and onPause.
 */
package com.drarinia.peng.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.drarinia.peng.R;
import com.drarinia.peng.utils.PublicUtil;
import com.drarinia.peng.wight.RoundProgressBar;
import com.umeng.analytics.MobclickAgent;

public class SplashActivity extends Activity {
	/**
	 * SplashProgressThread adds 10 per tick and leaves its loop at 200: starting from 10, it
	 * checks 10, 20, ..., 190, which gives 19 ticks.
	 */
	int progress = 10;
	/**
	 * The value the bar displays. It rises by 5 after each tick and reaches 5 + 19 × 5 = 100 after
	 * the last one. The handler reads it when the message is handled, so the shown value may
	 * already include the next increment.
	 */
	int progressStep = 5;
	RoundProgressBar roundProgressBar;
	Context context;

	private boolean isFirstIn = false;

	/**
	 * The codes SplashHandler switches on. Any other code, such as 0x201, reaches its default
	 * branch, which shows a toast and finishes this activity.
	 */
	static final int MSG_GO_NEXT = 1;
	static final int MSG_NOOP = 2;
	static final int MSG_SHOW_LOGO_E = 3;
	static final int MSG_SHOW_LOGO_N = 4;
	static final int MSG_SHOW_LOGO_G = 5;
	static final int MSG_SHOW_LOGO_LL = 6;
	private static final int MSG_IMAGE_LOADED = 0x201;
	static final int MSG_PROGRESS = 9;
	private final String analyticsPage = "AnalyticsHome";

	private ImageView imageP;
	ImageView imageE;
	ImageView imageG;
	ImageView imageN;
	ImageView imageLl;

	/**
	 * Created during field initialisation on the main thread, so it binds to the main looper and
	 * its messages run on the UI thread.
	 */
	Handler handler = new SplashHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		context = this;
		SharedPreferences preferences = getSharedPreferences(
				"SHAREDPREFERENCES_NAME", MODE_PRIVATE);
		// Defaults to true, so with no stored value the guide screen comes next; this class only
		// reads the flag.
		isFirstIn = preferences.getBoolean("isFirstIn", true);

		initViews();
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.setSessionContinueMillis(1000L);
		MobclickAgent.updateOnlineConfig(this);
		new SplashProgressThread(this).start();
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		roundProgressBar = (RoundProgressBar) findViewById(R.id.splash_round);
		roundProgressBar.setProgressColor(Color.WHITE);
		// This starting value of 16 is replaced as soon as the first MSG_PROGRESS message is
		// handled.
		roundProgressBar.setProgress(16);
		// The width is the screen width minus 40dp, and only the bar's height is set from it here.
		int width = PublicUtil.getwidth(context) - PublicUtil.dip2px(context, 40);
		roundProgressBar.getLayoutParams().height = width;
		imageP = (ImageView) findViewById(R.id.splash_p);
		imageE = (ImageView) findViewById(R.id.splash_e);
		imageN = (ImageView) findViewById(R.id.splash_n);
		imageG = (ImageView) findViewById(R.id.splash_g);
		imageLl = (ImageView) findViewById(R.id.splash_ll);
		// P appears at once with its animation; E, N, G and LL follow at 500 ms intervals from
		// SplashImageAnimRunnable.
		imageP.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.splash_in_p);
		imageP.setAnimation(animation);
		// 顺次将图片动画
		new Thread(new SplashImageAnimRunnable(this)).start();
	}

	/**
	 * Reached through SplashHandler on MSG_GO_NEXT. finish() after starting the next activity
	 * takes the splash off the back stack, so Back does not return to it.
	 */
	final void navigateNext() {
		if (isFirstIn) {
			Intent intent = new Intent(this, MyGuideViewActivity.class);
			context.startActivity(intent);
			this.finish();
		} else {
			// 进入登陆页
			Intent intent = new Intent(this, LoginActivity.class);
			context.startActivity(intent);
			this.finish();
		}
	}

	@Override
	protected void onResume() {
		// 友盟统计
		MobclickAgent.onPageStart(analyticsPage);
		// onPageStart here is paired with onPageEnd in onPause under the same page name. Automatic
		// activity tracking is turned off in onCreate, so these manual calls do the page tracking.
		MobclickAgent.onResume(context);
		super.onResume();
	}

	@Override
	protected void onPause() {
		// 友盟统计
		MobclickAgent.onPageEnd(analyticsPage);
		MobclickAgent.onPause(context);
		super.onPause();
	}
}
