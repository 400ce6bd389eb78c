/*
 * Password-change screen. Submitting checks the fields locally against UserManager's stored
 * password and against each other. If they pass, both passwords are posted as salted MD5 hashes to
 * the update-password URL. The post's result is sent to the activity's handler tagged
 * MSG_REVISE_PASS.
 */
package com.drarinia.peng.setup;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarinia.peng.R;
import com.drarinia.peng.activity.PengApplication;
import com.drarinia.peng.files.HttpPostTask;
import com.drarinia.peng.b.UserManager;
import com.drarinia.peng.utils.Constants;
import com.drarinia.peng.utils.MD5Util;
import com.drarinia.peng.utils.PublicUtil;

/**
 *       修改登录密码页面
 */
public class RevisePassActivity extends Activity{
	private RelativeLayout topBar;
	private TextView backButton;
	private Button submitButton;
	private EditText currentPassEdit, newPassEdit;
	EditText confirmPassEdit;
	Context context;
	UserManager userManager;
	
	/**
	 * Passed to the post task, so the server's reply arrives here.
	 */
	private Handler handler = new RevisePassHandler(this);
	
	static final int MSG_REVISE_PASS=801;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_revisepass);
		PengApplication.getInstance().addActivity(this);
		context = this;
		userManager = UserManager.getInstance();
		
		// initViews must run first, because the listeners are attached to the views it finds.
		initViews();
		bindListeners();
	}
	
	/**
	 *         控件初始化
	 */
	private void initViews(){
		topBar = (RelativeLayout) findViewById(R.id.setup_revise_top);
		topBar.getLayoutParams().height = PublicUtil.dip2px(this, 55);
		
		backButton = (TextView) findViewById(R.id.setup_revise_back);
		currentPassEdit = (EditText) findViewById(R.id.setup_revise_now);
		newPassEdit = (EditText) findViewById(R.id.setup_revise_new);
		confirmPassEdit = (EditText) findViewById(R.id.setup_revise_again);
		submitButton = (Button) findViewById(R.id.setup_revise_summit);
	}
	
	private void bindListeners(){
		// Both listeners are given this activity.
		backButton.setOnClickListener(new FinishClickListener(this));
		submitButton.setOnClickListener(new SubmitClickListener(this));
	}
	
	/**
	 *         提交新的密码
	 */
	protected void submitPassword(){
		// Checks run in order and stop at the first failure with a toast: empty current password;
		// current password unlike the stored one (field cleared); empty new password; empty
		// confirmation; new and confirmation differ (both cleared). Every field is trimmed, so "
		// abc " counts as "abc".
		String currentPass = currentPassEdit.getText().toString().trim();
		if(TextUtils.isEmpty(currentPass))
			Toast.makeText(context, "当前密码不能为空", Toast.LENGTH_SHORT).show();
		else if(!currentPass.equals(userManager.getPassword())){
			Toast.makeText(context, "当前密码不正确，请重新填写", Toast.LENGTH_SHORT).show();
			currentPassEdit.setText("");
		}
		else{
			String newPass = newPassEdit.getText().toString().trim();
			if(TextUtils.isEmpty(newPass))
				Toast.makeText(context, "请输入新密码", Toast.LENGTH_SHORT).show();
			else{
				String confirmPass = confirmPassEdit.getText().toString().trim();
				if(TextUtils.isEmpty(confirmPass))
					Toast.makeText(context, "请再次输入新密码", Toast.LENGTH_SHORT).show();
				else if(!newPass.equals(confirmPass)){
					Toast.makeText(context, "两次输入的新密码不一样，请重新输入", Toast.LENGTH_SHORT).show();
					newPassEdit.setText("");
					confirmPassEdit.setText("");
				}
				else{
					// Each password has "peng" appended before hashing, so "abc" is sent as the
					// MD5 of "abcpeng". The four values follow the key order: token, req_token,
					// old_password, new_password.
					String info = Constants.TOKEN+","+Constants.RETOKEN+","+MD5Util.getMD5String(currentPass+"peng")+","+MD5Util.getMD5String(confirmPass+"peng");
					HttpPostTask task = new HttpPostTask(context, handler, MSG_REVISE_PASS, 2);
					task.execute(new String[]{"token,req_token,old_password,new_password", info, Constants.URL_UpdatePassword});
				}
			}
		}
	}
}
