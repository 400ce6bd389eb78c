/*
 * Share callback that toasts when sharing starts and again when it completes. eCode is never
 * examined, so every outcome gives the same completion text.
 */
package com.drarinia.peng.activity;

import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

class ShareCompleteListener implements SocializeListeners.SnsPostListener {
	final SearchActivity activity;
	ShareCompleteListener(SearchActivity activity){
		this.activity = activity;
	}
	@Override
	public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
		Toast.makeText(activity.context, "分享完成", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onStart() {
		Toast.makeText(activity.context, "开始分享", Toast.LENGTH_SHORT).show();
	}
}
