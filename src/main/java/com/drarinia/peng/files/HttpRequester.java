package com.drarinia.peng.files;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;

/**
 * Posts form fields (UTF-8) to the server through java.net.HttpURLConnection, which follows the
 * JVM's proxy setting (http.proxyHost / http.proxyPort).
 */
public class HttpRequester {

	/**
	 * Returns the reply body as an entity, or null when the server answers other than 200.
	 * timeout: callers pass 1 or 2, taken as tens of seconds.
	 */
	public HttpEntity post(String url, List<NameValuePair> params, int timeout)
			throws ClientProtocolException, IOException {
		StringBuilder form = new StringBuilder();
		for (NameValuePair pair : params) {
			addField(form, pair.getName(), pair.getValue());
		}
		// Scales tens of seconds to milliseconds: 1 gives 10000 and 2 gives 20000.
		byte[] body = send(url, form.toString(), timeout * 10000);
		// The entity is labelled JSON whatever content the server sent.
		return body == null ? null : new ByteArrayEntity(body, ContentType.APPLICATION_JSON);
	}

	static void addField(StringBuilder form, String name, Object value) throws IOException {
		// '&' goes only between fields, never before the first one. A null value is sent as an
		// empty field.
		if (form.length() > 0) {
			form.append('&');
		}
		form.append(URLEncoder.encode(name, "UTF-8")).append('=')
				.append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
	}

	/** POSTs the encoded form; returns the body of a 200 reply, else null. */
	static byte[] send(String url, String form, int timeoutMillis) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(timeoutMillis);
			connection.setReadTimeout(timeoutMillis);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			byte[] data = form.getBytes("UTF-8");
			// The fixed length is the UTF-8 byte count, not the char count, so the data written
			// must match it exactly.
			connection.setFixedLengthStreamingMode(data.length);
			OutputStream out = connection.getOutputStream();
			out.write(data);
			out.close();
			// The body of a non-200 reply is never read.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toByteArray();
		} finally {
			// Runs on every path, including the early null return and any exception.
			connection.disconnect();
		}
	}
}
