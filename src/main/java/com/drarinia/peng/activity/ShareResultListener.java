/*
 * Share callback that toasts at start and, on completion, maps the code. 200 reports success, and
 * -101 adds a no-authorization note to the failure text. Any other code shows only the failure
 * text with the code in brackets.
 */
package com.drarinia.peng.activity;

import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

class ShareResultListener implements SocializeListeners.SnsPostListener {
	final SearchActivity activity;
	ShareResultListener(SearchActivity activity){
		this.activity = activity;
	}
	@Override
	public void onStart() {
		Toast.makeText(activity.context, "开始分享.", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onComplete(SHARE_MEDIA platform, int eCode,
			SocializeEntity entity) {
		// The failure text is built first and replaced only on success; for example, code 5 gives
		// "分享失败[5] ".
		String showText = "分享失败[" + eCode + "] ";
		if (eCode == 200) {
			showText = "分享成功.";
		} else if (eCode == -101) {
			showText += "没有授权";
		}
		Toast.makeText(activity.context, showText, Toast.LENGTH_SHORT).show();
	}
}
