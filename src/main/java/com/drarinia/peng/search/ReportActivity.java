/*
 * Screen for reporting a user, whose name and id arrive as the name and from_id extras. The reason
 * comes from one of two tappable options or from free text, and is held in the reason field, which
 * ReportReasonWatcher also writes. Submitting checks that reason is not empty and that the network
 * is up, shows a loading dialog and posts the fields through HttpPostTask. ReportResultHandler
 * receives the reply and dismisses the dialog.
 */
package com.drarinia.peng.search;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarinia.peng.R;
import com.drarinia.peng.activity.PengApplication;
import com.drarinia.peng.dialogView.TipDialog;
import com.drarinia.peng.files.HttpPostTask;
import com.drarinia.peng.files.NetworkUtil;
import com.drarinia.peng.utils.Constants;
import com.drarinia.peng.utils.PublicUtil;

public class ReportActivity extends Activity implements View.OnClickListener {

	/**
	 * The HttpPostTask message code, which ReportResultHandler matches as 1.
	 */
	private static final int DEFAULT_WHAT = 1;
	Context context;
	/**
	 * Handed to HttpPostTask in submitReport along with DEFAULT_WHAT.
	 */
	private Handler handler = new ReportResultHandler(this);
	private RelativeLayout topLayout;
	private RelativeLayout reasonOneLayout, reasonTwoLayout;
	private TextView backView;
	private TextView reportButton;
	private TextView questionView;
	private TextView reasonOneView, reasonTwoView;
	private EditText otherReasonEdit;
	private View selectOneIcon, selectTwoIcon;
	/**
	 * Package-private so ReportReasonWatcher can write it; it starts as null, which
	 * TextUtils.isEmpty treats as empty.
	 */
	String reason;
	TipDialog loadingDialog;
	private String userName;
	private String fromId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		context = this;
		PengApplication.getInstance().addActivity(this);
		initViews();
	}

	private void initViews() {
		topLayout = (RelativeLayout) findViewById(R.id.rl_top);
		topLayout.getLayoutParams().height = PublicUtil.dip2px(context, 55);
		reasonOneLayout = (RelativeLayout) findViewById(R.id.rl_1);
		reasonTwoLayout = (RelativeLayout) findViewById(R.id.rl_2);
		userName = this.getIntent().getStringExtra("name");
		// Sent as user_id in the report.
		fromId = this.getIntent().getStringExtra("from_id");
		backView = (TextView) findViewById(R.id.goback);
		reportButton = (TextView) findViewById(R.id.tv_jiubao);
		questionView = (TextView) findViewById(R.id.tv_question);
		questionView.setText("您为什么要举报 " + userName + "?");
		reasonOneView = (TextView) findViewById(R.id.tv_1);
		reasonTwoView = (TextView) findViewById(R.id.tv_2);
		otherReasonEdit = (EditText) findViewById(R.id.et_other);
		selectOneIcon = findViewById(R.id.tv_select_1);
		selectTwoIcon = findViewById(R.id.tv_select_2);
		backView.setOnClickListener(this);
		reportButton.setOnClickListener(this);
		reasonOneLayout.setOnClickListener(this);
		reasonTwoLayout.setOnClickListener(this);
		otherReasonEdit.setOnClickListener(this);
		otherReasonEdit.addTextChangedListener(new ReportReasonWatcher(this));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.goback:
			this.finish();
			break;
		case R.id.tv_jiubao:
			submitReport();
			break;
		case R.id.rl_1:
			// A second tap on a selected option deselects it and empties reason.
			if (selectOneIcon.getVisibility() == View.VISIBLE) {
				selectOneIcon.setVisibility(View.INVISIBLE);
				reason = "";
			} else {
				// Clearing the text first matters: setText fires ReportReasonWatcher, which sets
				// reason to the empty trimmed text, so assigning reason afterwards keeps the
				// option's text.
				otherReasonEdit.setText("");
				reason = reasonOneView.getText().toString();
				selectTwoIcon.setVisibility(View.INVISIBLE);
				selectOneIcon.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.rl_2:
			if (selectTwoIcon.getVisibility() == View.VISIBLE) {
				selectTwoIcon.setVisibility(View.INVISIBLE);
				reason = "";
			} else {
				otherReasonEdit.setText("");
				reason = reasonTwoView.getText().toString();
				selectOneIcon.setVisibility(View.INVISIBLE);
				selectTwoIcon.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.et_other:
			// Tapping the field takes its current trimmed text as the reason and unmarks both
			// options; later typing keeps reason in step through the watcher.
			reason = otherReasonEdit.getText().toString().trim();
			selectOneIcon.setVisibility(View.INVISIBLE);
			selectTwoIcon.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}

	private void submitReport() {
		if (TextUtils.isEmpty(reason)) {
			Toast.makeText(context, "举报原因不能为空！", Toast.LENGTH_LONG).show();
		} else {
			Log.i("jiubaoreason>>>", reason + "reason");
			// With no network the method returns without any message.
			if (NetworkUtil.isNetworkAvailable(context)) {
				loadingDialog = TipDialog.createLoadingDialog(context, "数据加载中...");
				loadingDialog.show();
				HttpPostTask task = new HttpPostTask(context, handler,
						DEFAULT_WHAT, 2);
				// Names and values are two comma-joined lists matched by position, so commas in
				// the reason become full-width commas; for example "spam, ads" is sent as "spam，
				// ads" and cannot shift the values.
				task.execute("token,req_token,user_id,reason", Constants.TOKEN
						+ "," + Constants.RETOKEN + "," + fromId + "," + reason.replace(",", "，"),
						Constants.URL_RECOMAND_FRIENDS);
			}
		}
	}

}
