package com.easemob.chat;

/**
 * Stand-in for the Easemob SDK's configuration: the app key, the upload size a login grants and
 * the logged-in user.
 */
class ChatConfig {
	private static final ChatConfig instance = new ChatConfig();
	String appKey;
	long uploadSize;
	String loginInfo;

	static ChatConfig getInstance() {
		return instance;
	}
}
