/*
 * Contact screen that shows the setup_tel layout and registers with PengApplication's activity
 * list. It sizes the top bar and gives the back view an AboutTelCloseClickListener.
 */
package com.drarinia.peng.setup;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarinia.peng.R;
import com.drarinia.peng.activity.PengApplication;
import com.drarinia.peng.utils.PublicUtil;

public class AboutTelActivity extends Activity{

	private TextView backView;
	private RelativeLayout topLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_tel);
		PengApplication.getInstance().addActivity(this);
		initViews();
	}
	private void initViews(){
		topLayout=(RelativeLayout)findViewById(R.id.setup_tel_top);
		// Overrides the layout's top bar height with the pixel size dip2px returns for 55, the
		// same value the other setup screens use.
		topLayout.getLayoutParams().height = PublicUtil.dip2px(this, 55);
		backView=(TextView)findViewById(R.id.setup_tel_back);
		backView.setOnClickListener(new AboutTelCloseClickListener(this));
	}
}
