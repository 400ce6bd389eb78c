/*
 * Logs a user in on a worker thread and then sets up the chat session. run first calls
 * session.login and maps each failure type to a fixed error message sent through the callback. It
 * then opens the message store and per-user directories, connects synchronously, records the last
 * login user and notifies listeners, ending in onSuccess. The constructor only stores its
 * arguments, and whether a login failure ends the run depends on notifyCallback.
 */
package com.easemob.chat;

import com.easemob.ResultCallback;
import com.easemob.e.EMAuthenticationException;
import com.easemob.util.EMLog;
import com.easemob.util.NetUtils;
import com.easemob.util.PathUtil;

import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import org.json.JSONException;

class ConnectTask implements Runnable {
	final ChatSession session;
	/**
	 * When false, login failures are only logged, not reported, and run carries on into the
	 * session setup below.
	 */
	private final boolean notifyCallback;
	private final String userName;
	private final String password;
	/**
	 * May be null; every call on it is guarded by a null check.
	 */
	private final ResultCallback callback;

	ConnectTask(final ChatSession session, final String userName,
			final String password, final boolean notifyCallback, ResultCallback callback) {
		this.session = session;
		this.userName = userName;
		this.password = password;
		this.notifyCallback = notifyCallback;
		this.callback = callback;
	}

	@Override
	public void run() {
		// Catch order matters: ConnectException and NoRouteToHostException extend SocketException,
		// and UnknownHostException and SocketTimeoutException extend IOException, so each must
		// come before its broader clause or the narrower clause would be unreachable and fail to
		// compile.
		try {
			session.login(ChatConfig.getInstance().appKey,
					userName, password);
		} catch (JSONException e) {
			// A JSON failure is reported without being logged; every error path in this method
			// uses code -1.
			if (notifyCallback) {
				if (callback != null)
					callback.onError(-1, "无法识别服务器返回值");
				return;
			}
		} catch (UnknownHostException e) {
			EMLog.e("Session",	"unknow host exception:" + e.toString());
			// The host lookup failure is split in two: one message when the device has no network,
			// another treated as a DNS error.
			if (notifyCallback && !NetUtils.hasNetwork(session.context)) {
				if (callback != null)
					callback.onError(-1, "网络不可用");
				return;
			} else if (notifyCallback) {
				if (callback != null)
					callback.onError(-1,	"DNS 错误");
				return;
			}
		} catch (NoRouteToHostException e) {
			EMLog.e("Session",	"NoRouteToHostException:" + e.toString());
			if (notifyCallback) {
				if (callback != null)
					callback.onError(-1,	"无法连接到服务器");
				return;
			}
		} catch (ConnectException e) {
			EMLog.e("Session",	"ConnectException:" + e.toString());
			if (notifyCallback) {
				if (callback != null)
					callback.onError(-1,	"无法连接服务器");
				return;
			}
		} catch (SocketException e) {
			EMLog.e("Session",	"SocketException:" + e.toString());
			if (notifyCallback) {
				if (callback != null)
					callback.onError(-1,	"无法与服务器建立连接");
				return;
			}
		} catch (SocketTimeoutException e) {
			EMLog.e("Session",	"SocketTimeoutException:" + e.toString());
			if (notifyCallback) {
				if (callback != null)
					callback.onError(-1,	"连接服务器超时");
				return;
			}
		} catch (EMAuthenticationException e) {
			EMLog.e("Session",	"EMAuthenticationException:" + e.toString());
			if (notifyCallback) {
				if (callback != null)
					callback.onError(-1,	"用户名或密码错误");
				return;
			}
		} catch (KeyStoreException e) {
			EMLog.e("Session",	"KeyStoreException:" + e.toString());
			if (notifyCallback) {
				if (callback != null)
					callback.onError(-1,	"密钥认证错误");
				return;
			}
		} catch (IOException e) {
			EMLog.e("Session", "IOException:" + e.toString());
			if (notifyCallback) {
				if (callback != null)
					callback.onError(-1,	"数据读取错误");
				return;
			}
		} catch (CertificateException e) {
			EMLog.e("Session",	"CertificateException:" + e.toString());
			if (notifyCallback) {
				if (callback != null)
					callback.onError(-1,	"证书认证错误");
				return;
			}
		} catch (NoSuchAlgorithmException e) {
			EMLog.e("Session",	"NoSuchAlgorithmException:" + e.toString());
			if (notifyCallback) {
				if (callback != null)
					callback.onError(-1,	"数据加密传输错误");
				return;
			}
		} catch (UnrecoverableKeyException e) {
			EMLog.e("Session",	"UnrecoverableKeyException:" +e.toString());
			if (notifyCallback) {
				if (callback != null)
					callback.onError(-1,	"数据加密传输错误");
				return;
			}
		} catch (KeyManagementException e) {
			EMLog.e("Session",	"KeyManagementException:" + e.toString());
			if (notifyCallback) {
				if (callback != null)
					callback.onError(-1,	"数据加密传输错误");
				return;
			}
		} catch (Exception e) {
			// connection error, login failed
			if (e != null)
				EMLog.e("Session", "Exception:" + e.toString());
			// Unlike the fixed messages above, this one appends the exception text.
			if (notifyCallback) {
				if (callback != null)
					callback.onError(-1,	"连接服务器错误："+ e.toString());
				return;
			}
		}

		// set up the session after login
		try {
			// The upload token comes from TokenManager and the size from ChatConfig; both are
			// handed to the message store opened for this user.
			UploadInfo uploadInfo = new UploadInfo();
			uploadInfo.token = TokenManager.getInstance().getToken();
			uploadInfo.size = ChatConfig.getInstance().uploadSize;
			MessageStore.getInstance().open(userName, uploadInfo);
			PathUtil.getInstance().initDirs(ChatConfig.getInstance().appKey,
					userName, session.context);
			// Blocks until connected or throws; a failure skips afterLogin, the credential update
			// and the connected notification.
			session.connectionManager.connectSync(notifyCallback);
			session.afterLogin();

			// store the credentials only when another user logged in before
			String lastUser = session.getLastLoginUser();
			// equals on a null lastUser returns false, so a first login stores credentials; e.g.
			// last user alice and now bob stores bob and his password, while alice again leaves
			// them unchanged.
			if (!userName.equals(lastUser)) {
				session.setLastLoginUser(userName);
				session.setLastLoginPassword(password);
			}
			// tell the listeners that the connection is initiated
			ChatHelper.getInstance().notifyConnected(session.context,session.connectionManager);
		} catch (EMAuthenticationException e) {
			EMLog.e("Session",	"EMAuthenticationException failed: "	+ e.toString());
			// Unlike the login failures above, errors in this block are reported whenever a
			// callback exists, regardless of notifyCallback.
			if (callback != null)
				callback.onError(-1, "用户名或密码错误");
			return;
		} catch (Exception e) {
			e.printStackTrace();
			// connection error, login failed
			if (notifyCallback)
				session.connectionManager = null;
			EMLog.e("Session", "xmppConnectionManager.connectSync() failed: " + e.getMessage());
			if (callback != null)
				callback.onError(-1, e.getMessage());
			return;
		}

		EMLog.i("Session", "EaseMob Server connected.");
		// Reached only when both the login and the setup finished without an exception being
		// caught.
		if (callback != null)
			callback.onSuccess();
	}
}
