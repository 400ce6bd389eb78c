package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social share SDK's platform enum (com.umeng.socialize.bean.SHARE_MEDIA):
 * the platforms of the app's share sheet.
 */
public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, SINA
}
