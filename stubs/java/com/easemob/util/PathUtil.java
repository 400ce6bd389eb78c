package com.easemob.util;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the Easemob SDK's path helper: it makes a user's storage folders (image, voice,
 * video) under the app's files folder.
 */
public class PathUtil {
	private static final PathUtil instance = new PathUtil();

	public static PathUtil getInstance() {
		return instance;
	}

	public void initDirs(String appKey, String user, Context context) {
		File userDir = new File(context.getFilesDir(), appKey + "/" + user);
		for (String name : new String[] { "image", "voice", "video" })
			new File(userDir, name).mkdirs();
	}
}
