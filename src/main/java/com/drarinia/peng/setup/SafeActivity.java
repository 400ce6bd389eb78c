/*
 * Account-and-security screen. It shows the current username from UserManager. Tapping the
 * password row opens RevisePassActivity, and the back button finishes this screen. The views must
 * be found before loadAccount writes the username into them.
 */
package com.drarinia.peng.setup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarinia.peng.R;
import com.drarinia.peng.activity.PengApplication;
import com.drarinia.peng.b.UserManager;
import com.drarinia.peng.utils.PublicUtil;

/**
 * 账户与安全设置
 */
public class SafeActivity extends Activity implements View.OnClickListener{
	private RelativeLayout topBar;
	private TextView backButton, accountText;
	private RelativeLayout passRow;
	
	private UserManager userManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_safe);
		PengApplication.getInstance().addActivity(this);
		
		initViews();
		bindListeners();
		loadAccount();
	}
	
	private void initViews(){
		topBar = (RelativeLayout) findViewById(R.id.setup_safe_top);
		// Sets the top bar to 55dp, converted to pixels.
		topBar.getLayoutParams().height = PublicUtil.dip2px(this, 55);
		
		backButton = (TextView) findViewById(R.id.setup_safe_back);
		accountText = (TextView) findViewById(R.id.setup_safe_tv_account);
		passRow = (RelativeLayout) findViewById(R.id.setup_safe_pass);
	}
	
	private void bindListeners(){
		backButton.setOnClickListener(this);
		passRow.setOnClickListener(this);
	}
	
	private void loadAccount() {
		// UserManager is a shared instance, so the name shown is whatever it holds when this
		// screen is created.
		userManager = UserManager.getInstance();
		accountText.setText(userManager.getUsername());
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.setup_safe_back:
				finish();
				break;
			case R.id.setup_safe_pass:
				// The password screen opens on top of this one, so finishing it returns here.
				Intent i = new Intent(this, RevisePassActivity.class);
				startActivity(i);
				break;
		}
	}
}
