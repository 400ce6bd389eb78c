/*
 * Toasts the start of sharing and then its result. Code 200 gives the success text; any other code
 * gives the failure text with the code in brackets, plus a no-authorization note for -101.
 */
package com.drarinia.peng.activity;

import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

class ShareStatusListener implements SocializeListeners.SnsPostListener {
	final SearchActivity activity;
	ShareStatusListener(SearchActivity activity){
		this.activity = activity;
	}
	@Override
	public void onStart() {
		Toast.makeText(activity.context, "开始分享.", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onComplete(SHARE_MEDIA platform, int eCode,
			SocializeEntity entity) {
		// For example, code 7 stays "分享失败[7] ", and -101 becomes "分享失败[-101] 没有授权".
		String showText = "分享失败[" + eCode + "] ";
		if (eCode == 200) {
			showText = "分享成功.";
		} else if (eCode == -101) {
			showText += "没有授权";
		}
		Toast.makeText(activity.context, showText, Toast.LENGTH_SHORT).show();
	}
}
