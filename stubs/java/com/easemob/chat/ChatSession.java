package com.easemob.chat;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.ResultCallback;
import com.easemob.chat.core.XmppConnectionManager;
import com.easemob.e.EMAuthenticationException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Easemob SDK's chat session (its login and logout): the accounts are kept in
 * memory, a login hands out a token, and the last login is kept in the context's preferences.
 */
class ChatSession {
	static final long UPLOAD_SIZE = 10 * 1024 * 1024;
	final Context context;
	XmppConnectionManager connectionManager;
	boolean loggedIn;
	private final Map<String, String> accounts = new HashMap<String, String>();
	private final SharedPreferences prefs;

	ChatSession(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("easemob.session", Context.MODE_PRIVATE);
	}

	/** Registers an account on the stand-in server. */
	void createAccount(String user, String password) {
		accounts.put(user, password);
	}

	/** Logs in on a new thread (ConnectTask), which it returns; the callback hears the outcome. */
	Thread login(String user, String password, ResultCallback callback) {
		Thread thread = new Thread(new ConnectTask(this, user, password, true, callback));
		thread.start();
		return thread;
	}

	/** Logs out on a new thread (DisconnectThread), which it returns. */
	Thread logout() {
		Thread thread = new DisconnectThread(this);
		thread.start();
		return thread;
	}

	/** The server's login: a token for a known user with the right password, else EMAuthenticationException. */
	void login(String appKey, String user, String password) throws Exception {
		String token = password != null && password.equals(accounts.get(user)) ? UUID.randomUUID().toString() : null;
		TokenManager.getInstance().token = token;
		connectionManager = XmppConnectionManager.getInstance();
		connectionManager.init(ChatHelper.toJid(user) + "/mobile", token);
		if (token == null)
			throw new EMAuthenticationException("invalid user name or password: " + user);
		ChatConfig.getInstance().loginInfo = user;
		ChatConfig.getInstance().uploadSize = UPLOAD_SIZE;
	}

	void afterLogin() {
		loggedIn = true;
	}

	void beforeLogout() {
		loggedIn = false;
	}

	String getLastLoginUser() {
		return prefs.getString("last_user", "");
	}

	void setLastLoginUser(String user) {
		prefs.edit().putString("last_user", user).commit();
	}

	void setLastLoginPassword(String password) {
		prefs.edit().putString("last_password", password).commit();
	}
}
