/*
 * Reads the report reply sent as what 1: it dismisses the loading dialog, then parses
 * result.resultCode. It shows success and finishes the screen on 200001, stays silent on 401002
 * and shows a failure toast for any other code. A reply that fails to parse is dropped once the
 * dialog is closed.
 */
package com.drarinia.peng.search;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

class ReportResultHandler extends Handler {
	final ReportActivity activity;
	ReportResultHandler(ReportActivity activity){
		super();
		this.activity=activity;
	}
	@Override
	public void handleMessage(Message msg){
		if (msg.what == 1) {
			if (activity.loadingDialog != null)
				activity.loadingDialog.dismiss();
			
			String response = msg.obj.toString();
			try {
				JSONObject json = new JSONObject(response);
				String resultCode = json.getJSONObject("result").getString("resultCode");
				if (resultCode.equals("200001")) {
					Toast.makeText(activity.context, "举报成功！", Toast.LENGTH_LONG).show();
					activity.finish();
				}else if(!resultCode.equals("401002")){
					Toast.makeText(activity.context, "操作失败！请稍后重试！", Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
			}
		}
	}
}
