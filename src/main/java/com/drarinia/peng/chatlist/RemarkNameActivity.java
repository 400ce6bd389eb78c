/*
 * Lets the user set a remark name for a friend. The friend id arrives as the from_id extra.
 * Tapping the top-bar confirm text saves the trimmed entry into the tags column of the matching
 * t_friend_relation row and closes the screen. Tapping back closes the screen without saving. A
 * RemarkNameTextWatcher built with this activity watches the edit box.
 */
package com.drarinia.peng.chatlist;

import android.app.Activity;
import android.content.Context;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarinia.peng.R;
import com.drarinia.peng.activity.PengApplication;
import com.drarinia.peng.database.PengDatabaseHelper;
import com.drarinia.peng.utils.PublicUtil;

public class RemarkNameActivity  extends Activity implements View.OnClickListener{

   private TextView goBackText;
   private TextView confirmText;
   private RelativeLayout topBar;
   private EditText contentEdit;
   private Context  context;
   /**
    * Unlike the other views, tipText is package-visible, so classes in this package that are given
    * the activity, such as RemarkNameTextWatcher, can reach it.
    */
   TextView tipText;
   private String friendId;//备注名对象的id
   private PengDatabaseHelper dbManager;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_remark_name);
	PengApplication.getInstance().addActivity(this);
	context = this;
	
	dbManager =  new PengDatabaseHelper(context);
	initViews();
}

	/**
	 * 初始化UI界面
	 */
	private void initViews() {
		topBar = (RelativeLayout) findViewById(R.id.rl_top1);//顶部导航
		// The top bar is fixed at 55 dp, converted to pixels.
		topBar.getLayoutParams().height = PublicUtil.dip2px(context, 55);
		
		//获取备注名对象id
		friendId = getIntent().getStringExtra("from_id");
		
		goBackText =  (TextView) findViewById(R.id.goback);
	    confirmText = (TextView) findViewById(R.id.tv_top_more);
	    tipText =  (TextView) findViewById(R.id.tv_tip);
	    
	    contentEdit = (EditText) findViewById(R.id.et_content);
	    confirmText.setOnClickListener(this);
	    goBackText.setOnClickListener(this);
	    
		
	    contentEdit.addTextChangedListener(new RemarkNameTextWatcher(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.tv_top_more:
			saveRemark();
			break;
		default:
			break;
		}
	}

	/**
	 * 保存备注名并返回上级界面
	 */
	private void saveRemark(){
		// The entry is trimmed, so one made only of spaces counts as empty and shows the prompt
		// instead of being saved.
		String name = contentEdit.getText().toString().trim();
		if(TextUtils.isEmpty(name)){
			Toast.makeText(context, "请输入备注名", Toast.LENGTH_LONG).show();
		}else{
			//单引号转义，避免破坏SQL语句
			String sql = "update t_friend_relation set tags = "+DatabaseUtils.sqlEscapeString(name)+" where id = "+DatabaseUtils.sqlEscapeString(String.valueOf(friendId));
			// Both the name and the id are quoted by sqlEscapeString. For example, the name O'Neil
			// becomes 'O''Neil' inside the statement.
			dbManager.execute(sql);
			Toast.makeText(context, "操作完成！", Toast.LENGTH_LONG).show();
			// The screen closes only after a save. On an empty entry it stays open for another
			// try.
			finish();
		}
		
	}
	
	
	
	
	
}
