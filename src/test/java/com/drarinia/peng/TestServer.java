package com.drarinia.peng;

import java.io.IOException;

import stubserver.Backend;
import stubserver.StubServer;

/**
 * Test helper: starts the stand-in back end (stubs/server) in-process on a free port and points the
 * app's HTTP (Constants.URL through HttpURLConnection) at it with the JVM's proxy properties.
 * One server per class loader (Robolectric may load this class once per sandbox); every call of
 * start() sets the proxy properties to this loader's server again, so call it before each test.
 */
public final class TestServer {

	private static StubServer server;

	private TestServer() {
	}

	public static synchronized StubServer start() {
		if (server == null) {
			try {
				// Port 0 lets the system pick a free port.
				server = StubServer.start(0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		// The proxy properties send every http request to this server whatever host the URL names;
		// https URLs are not affected.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		return server;
	}

	/** The server's state: smsCode, addComment, makeFriends, setApproved, setDict, createAccount. */
	public static Backend backend() {
		return start().backend();
	}

	/**
	 * Registers an account with a completed profile, as registration and the profile screens leave
	 * it, so that it logs in with phone and password. sex "1" man, "0" woman; birthday "yyyy-MM-dd".
	 * Returns the account id.
	 */
	public static String register(String phone, String password, String nick, String sex, String birthday) {
		// The password is stored as the MD5 of the password with "peng" appended, as Backend.md5
		// computes it.
		return backend().createAccount(phone, Backend.md5(password + "peng"), nick, sex, birthday);
	}
}
