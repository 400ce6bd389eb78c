/*
 * Reads one application meta-data value from the manifest as a string, giving null when the
 * package, the meta-data bundle or the key is absent.
 */
package com.drarinia.peng.baiduPush;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 百度推送相关：读取 AndroidManifest 中 application 的 meta-data
 */
public class PushUtils {

	/** application 的 meta-data 值，没有时为 null */
	public static String getMetaValue(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			if (metaData == null || metaData.get(key) == null) {
				return null;
			}
			// String.valueOf lets non-string values, such as numbers, come back as text.
			return String.valueOf(metaData.get(key));
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
