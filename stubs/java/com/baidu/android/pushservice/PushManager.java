package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the Baidu push SDK (com.baidu.android.pushservice.PushManager): the binding and the
 * user's tags are kept in memory; nothing is sent and no push arrives.
 */
public class PushManager {

	private static final String TAG = "PushManager";

	private static String apiKey;
	private static final Set<String> tags = new LinkedHashSet<String>();

	/** Binds with the api key (loginType 0 = api key). */
	public static synchronized void startWork(Context context, int loginType, String key) {
		apiKey = key;
		Log.d(TAG, "startWork type " + loginType + " key " + key);
	}

	public static synchronized void setTags(Context context, List<String> list) {
		if (list != null) {
			tags.addAll(list);
		}
		Log.d(TAG, "tags " + tags);
	}

	public static synchronized void delTags(Context context, List<String> list) {
		if (list != null) {
			tags.removeAll(list);
		}
		Log.d(TAG, "tags " + tags);
	}
}
