package com.drarinia.peng.files;

import java.io.IOException;
import java.util.Map;

/**
 * Synchronous form POST for worker threads (see HttpRequester); never returns null.
 */
public class HttpClient {

	/**
	 * Milliseconds, used for both the connect and the read timeout.
	 */
	private static final int TIMEOUT = 20000;

	/** Returns the reply body as a String, or "" when the call fails. */
	public static Object request(String url, Map<String, Object> params) {
		try {
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, Object> param : params.entrySet()) {
				HttpRequester.addField(form, param.getKey(), param.getValue());
			}
			byte[] body = HttpRequester.send(url, form.toString(), TIMEOUT);
			// A non-200 reply and an IOException both give "", the same result as an empty 200
			// body.
			return body == null ? "" : new String(body, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
