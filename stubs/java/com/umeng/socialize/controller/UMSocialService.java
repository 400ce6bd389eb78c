package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * Stand-in for the Umeng social share SDK's share service (com.umeng.socialize.controller.UMSocialService):
 * keeps the share text; postShare posts nothing and reports a completed share (200) to the listener.
 */
public class UMSocialService {

	/** Status code of a completed share. */
	public static final int SHARE_OK = 200;

	private final String descriptor;
	private String shareContent = "";

	UMSocialService(String descriptor) {
		this.descriptor = descriptor;
	}

	public void setShareContent(String content) {
		shareContent = content == null ? "" : content;
	}

	public void postShare(Context context, SHARE_MEDIA platform,
			SocializeListeners.SnsPostListener listener) {
		if (listener != null) {
			listener.onStart();
			listener.onComplete(platform, SHARE_OK, new SocializeEntity(descriptor, shareContent));
		}
	}
}
