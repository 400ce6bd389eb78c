package com.easemob.chat;

/**
 * Stand-in for the Easemob SDK's token manager: the token of the last login.
 */
class TokenManager {
	private static final TokenManager instance = new TokenManager();
	volatile String token;

	static TokenManager getInstance() {
		return instance;
	}

	String getToken() {
		return token;
	}
}
