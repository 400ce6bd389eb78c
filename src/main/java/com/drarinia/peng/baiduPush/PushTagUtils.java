/*
 * Builds a user's push tag list: the id alone, or empty for a null or empty id.
 */
package com.drarinia.peng.baiduPush;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度推送的标签：每个用户以自己的 id 为标签，服务器按标签给该用户推送
 */
public class PushTagUtils {

	public static List<String> getUserTags(String userId) {
		List<String> tags = new ArrayList<String>();
		if (!TextUtils.isEmpty(userId)) {
			tags.add(userId);
		}
		return tags;
	}
}
