/*
 * Date helpers that build a new SimpleDateFormat on every call, using the default time zone and
 * locale. friendly_time sorts the age of a timestamp into minutes, hours or days.
 */
package com.drarinia.peng.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具：友好时间、当前日期、日期加天数
 */
public class DateUtils {

	private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
	private static final String DAY_PATTERN = "yyyy-MM-dd";

	/**
	 * "yyyy-MM-dd HH:mm:ss" 转为距现在的友好时间：N 分钟前、N 小时前、昨天、前天、N 天前，更早为日期；
	 * 无法解析时为 ""
	 */
	public static String friendly_time(String time) {
		if (time == null) {
			return "";
		}
		Date date;
		try {
			date = new SimpleDateFormat(TIME_PATTERN).parse(time);
		} catch (ParseException e) {
			return "";
		}
		long diff = System.currentTimeMillis() - date.getTime();
		long minutes = diff / 60000L;
		if (minutes < 60) {
			// Anything under a minute shows as 1 分钟前, including future times that give a negative
			// difference.
			return Math.max(minutes, 1) + " 分钟前";
		}
		long hours = minutes / 60;
		if (hours < 24) {
			return hours + " 小时前";
		}
		// days counts whole 24-hour periods, not calendar days; e.g. 30 hours ago gives days 1
		// (昨天), and 11 days ago falls through to the date.
		long days = hours / 24;
		if (days == 1) {
			return "昨天";
		}
		if (days == 2) {
			return "前天";
		}
		if (days <= 10) {
			return days + " 天前";
		}
		return new SimpleDateFormat(DAY_PATTERN).format(date);
	}

	/** 当前时间按 pattern 格式化 */
	public static String getCurrentDate(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** yyyy-MM-dd 的日期加 days 天，结果 yyyy-MM-dd；无法解析时原样返回 */
	public static String getDateDayAdd2(String day, int days) {
		SimpleDateFormat format = new SimpleDateFormat(DAY_PATTERN);
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(format.parse(day));
			calendar.add(Calendar.DAY_OF_MONTH, days);
			return format.format(calendar.getTime());
		} catch (ParseException e) {
			return day;
		}
	}
}
