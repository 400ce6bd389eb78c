package com.drarinia.peng.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drarinia.peng.R;
import com.drarinia.peng.login.CardActivity;
import com.drarinia.peng.login.MailActivity;

/**
 * 认证提示: shown after login when the account is not verified (approved -1 or -2); offers mail or
 * business-card verification (flag 1: afterwards the search opens), or a new login.
 */
public class NoCompleteTipActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nocomplete_tip);
		// Registering lets logout or exit finish this screen together with the others.
		PengApplication.getInstance().addActivity(this);
		findViewById(R.id.tip_btn_mail).setOnClickListener(this);
		findViewById(R.id.tip_btn_card).setOnClickListener(this);
		findViewById(R.id.tip_btn_login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.tip_btn_mail:
			intent = new Intent(this, MailActivity.class);
			intent.putExtra("flag", 1);
			break;
		case R.id.tip_btn_card:
			intent = new Intent(this, CardActivity.class);
			intent.putExtra("flag", 1);
			break;
		// Any other click, that is the login button, opens login again without the flag extra.
		default:
			intent = new Intent(this, LoginActivity.class);
			break;
		}
		startActivity(intent);
		// This screen finishes on every choice, so going back from the next screen does not return
		// to this tip.
		finish();
	}
}
