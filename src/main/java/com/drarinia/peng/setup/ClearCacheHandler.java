/*
 * Runs when a cache-clearing job reports back: it shows a long toast on the activity's context,
 * then dismisses and clears the activity's loading dialog if one is open.
 */
package com.drarinia.peng.setup;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ClearCacheHandler extends Handler {
 	final AboutPengActivity activity;
	ClearCacheHandler(AboutPengActivity act){
		this.activity = act;
	}
	
	@Override
	public void handleMessage(Message msg){
		Toast.makeText(activity.context, "缓存数据已清除！", Toast.LENGTH_LONG).show();
		if(activity.loadingDialog != null)
			activity.loadingDialog.dismiss();
		activity.loadingDialog = null;
	}
}
