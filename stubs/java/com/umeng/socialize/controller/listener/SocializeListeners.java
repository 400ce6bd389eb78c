package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

/**
 * Stand-in for the Umeng social share SDK's listeners (com.umeng.socialize.controller.listener.SocializeListeners).
 */
public class SocializeListeners {

	/** Share callbacks: onStart, then onComplete with a status code (200 = shared, -101 = not authorised). */
	public interface SnsPostListener {
		void onStart();

		void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
	}
}
