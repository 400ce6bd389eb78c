/*
 * Small helpers: a random UUID without dashes as a 32-character code, a per-day cache folder
 * created on demand, and yyyy-MM-dd text for a date.
 */
package com.drarinia.peng.utils;

import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * 业务小工具：唯一编号、按日期分的缓存目录、日期文本
 */
public class LogicUtils {

	/** 每次调用都不同的编号(用作本地表主键) */
	public static String getUniqueCode(Context context) {
		// The context is not used; uniqueness comes only from the random UUID.
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * 当天的缓存目录 CACHEDIR/sub/yyyyMMdd/(以 "/" 结尾)，不存在时创建
	 */
	public static String getCurrrenDateDir(String sub) {
		String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
		String dir = Constants.CACHEDIR + sub + "/" + day + "/";
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return dir;
	}

	/** 日期转 yyyy-MM-dd */
	public static String DateToStr(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}
}
