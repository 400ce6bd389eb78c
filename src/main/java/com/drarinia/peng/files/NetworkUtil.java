/*
 * Answers two connectivity questions from the active network reported by ConnectivityManager; both
 * go through getActiveNetwork, so a missing service or no active network reads as not connected.
 */
package com.drarinia.peng.files;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkUtil {

	/** 是否有已连接的网络 */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	/** 当前连接是否为移动网络 */
	public static boolean isMobileConnected(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getSystemService may give null; that case falls through as null so callers treat it as
		// offline.
		return manager == null ? null : manager.getActiveNetworkInfo();
	}
}
