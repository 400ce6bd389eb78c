/*
 * Maps sixty emoji codes of the form "[ee_N]" to the drawables ee_1 to ee_60, and turns those
 * codes inside a text into ImageSpans that show the images. The static block registers each pair
 * through addPattern. addPattern fills two maps in step: one keyed by the exact code, for
 * containsKey, and one keyed by a literal regex, for getSmiledText. Both maps are filled once,
 * when the class loads, and are only read after that.
 */
package com.drarinia.peng.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.drarinia.peng.R;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情：表情代码(以 "[" 开头)与表情图片 R.drawable.ee_N 对应；字段名 ee_N 被按名字反射读取，不可改名
 */
public class SmileUtils {

	/**
	 * Each code is a name in brackets. The closing bracket stops a shorter code from matching
	 * inside a longer one: "[ee_1]" does not occur in "[ee_10]", because there the character after
	 * "[ee_1" is "0".
	 */
	public static final String ee_1 = "[ee_1]";
	public static final String ee_2 = "[ee_2]";
	public static final String ee_3 = "[ee_3]";
	public static final String ee_4 = "[ee_4]";
	public static final String ee_5 = "[ee_5]";
	public static final String ee_6 = "[ee_6]";
	public static final String ee_7 = "[ee_7]";
	public static final String ee_8 = "[ee_8]";
	public static final String ee_9 = "[ee_9]";
	public static final String ee_10 = "[ee_10]";
	public static final String ee_11 = "[ee_11]";
	public static final String ee_12 = "[ee_12]";
	public static final String ee_13 = "[ee_13]";
	public static final String ee_14 = "[ee_14]";
	public static final String ee_15 = "[ee_15]";
	public static final String ee_16 = "[ee_16]";
	public static final String ee_17 = "[ee_17]";
	public static final String ee_18 = "[ee_18]";
	public static final String ee_19 = "[ee_19]";
	public static final String ee_20 = "[ee_20]";
	public static final String ee_21 = "[ee_21]";
	public static final String ee_22 = "[ee_22]";
	public static final String ee_23 = "[ee_23]";
	public static final String ee_24 = "[ee_24]";
	public static final String ee_25 = "[ee_25]";
	public static final String ee_26 = "[ee_26]";
	public static final String ee_27 = "[ee_27]";
	public static final String ee_28 = "[ee_28]";
	public static final String ee_29 = "[ee_29]";
	public static final String ee_30 = "[ee_30]";
	public static final String ee_31 = "[ee_31]";
	public static final String ee_32 = "[ee_32]";
	public static final String ee_33 = "[ee_33]";
	public static final String ee_34 = "[ee_34]";
	public static final String ee_35 = "[ee_35]";
	public static final String ee_36 = "[ee_36]";
	public static final String ee_37 = "[ee_37]";
	public static final String ee_38 = "[ee_38]";
	public static final String ee_39 = "[ee_39]";
	public static final String ee_40 = "[ee_40]";
	public static final String ee_41 = "[ee_41]";
	public static final String ee_42 = "[ee_42]";
	public static final String ee_43 = "[ee_43]";
	public static final String ee_44 = "[ee_44]";
	public static final String ee_45 = "[ee_45]";
	public static final String ee_46 = "[ee_46]";
	public static final String ee_47 = "[ee_47]";
	public static final String ee_48 = "[ee_48]";
	public static final String ee_49 = "[ee_49]";
	public static final String ee_50 = "[ee_50]";
	public static final String ee_51 = "[ee_51]";
	public static final String ee_52 = "[ee_52]";
	public static final String ee_53 = "[ee_53]";
	public static final String ee_54 = "[ee_54]";
	public static final String ee_55 = "[ee_55]";
	public static final String ee_56 = "[ee_56]";
	public static final String ee_57 = "[ee_57]";
	public static final String ee_58 = "[ee_58]";
	public static final String ee_59 = "[ee_59]";
	public static final String ee_60 = "[ee_60]";

	/**
	 * Maps each exact code to its drawable id. Only containsKey reads it.
	 */
	private static final Map<String, Integer> codeToDrawable = new LinkedHashMap<String, Integer>();
	/**
	 * Maps each compiled code pattern to its drawable id. LinkedHashMap keeps insertion order, so
	 * getSmiledText tries ee_1 first and ee_60 last.
	 */
	private static final Map<Pattern, Integer> patternToDrawable = new LinkedHashMap<Pattern, Integer>();

	static {
		// To add a code, it needs a constant, a drawable and a line here. containsKey and
		// getSmiledText only see codes registered here.
		addPattern(ee_1, R.drawable.ee_1);
		addPattern(ee_2, R.drawable.ee_2);
		addPattern(ee_3, R.drawable.ee_3);
		addPattern(ee_4, R.drawable.ee_4);
		addPattern(ee_5, R.drawable.ee_5);
		addPattern(ee_6, R.drawable.ee_6);
		addPattern(ee_7, R.drawable.ee_7);
		addPattern(ee_8, R.drawable.ee_8);
		addPattern(ee_9, R.drawable.ee_9);
		addPattern(ee_10, R.drawable.ee_10);
		addPattern(ee_11, R.drawable.ee_11);
		addPattern(ee_12, R.drawable.ee_12);
		addPattern(ee_13, R.drawable.ee_13);
		addPattern(ee_14, R.drawable.ee_14);
		addPattern(ee_15, R.drawable.ee_15);
		addPattern(ee_16, R.drawable.ee_16);
		addPattern(ee_17, R.drawable.ee_17);
		addPattern(ee_18, R.drawable.ee_18);
		addPattern(ee_19, R.drawable.ee_19);
		addPattern(ee_20, R.drawable.ee_20);
		addPattern(ee_21, R.drawable.ee_21);
		addPattern(ee_22, R.drawable.ee_22);
		addPattern(ee_23, R.drawable.ee_23);
		addPattern(ee_24, R.drawable.ee_24);
		addPattern(ee_25, R.drawable.ee_25);
		addPattern(ee_26, R.drawable.ee_26);
		addPattern(ee_27, R.drawable.ee_27);
		addPattern(ee_28, R.drawable.ee_28);
		addPattern(ee_29, R.drawable.ee_29);
		addPattern(ee_30, R.drawable.ee_30);
		addPattern(ee_31, R.drawable.ee_31);
		addPattern(ee_32, R.drawable.ee_32);
		addPattern(ee_33, R.drawable.ee_33);
		addPattern(ee_34, R.drawable.ee_34);
		addPattern(ee_35, R.drawable.ee_35);
		addPattern(ee_36, R.drawable.ee_36);
		addPattern(ee_37, R.drawable.ee_37);
		addPattern(ee_38, R.drawable.ee_38);
		addPattern(ee_39, R.drawable.ee_39);
		addPattern(ee_40, R.drawable.ee_40);
		addPattern(ee_41, R.drawable.ee_41);
		addPattern(ee_42, R.drawable.ee_42);
		addPattern(ee_43, R.drawable.ee_43);
		addPattern(ee_44, R.drawable.ee_44);
		addPattern(ee_45, R.drawable.ee_45);
		addPattern(ee_46, R.drawable.ee_46);
		addPattern(ee_47, R.drawable.ee_47);
		addPattern(ee_48, R.drawable.ee_48);
		addPattern(ee_49, R.drawable.ee_49);
		addPattern(ee_50, R.drawable.ee_50);
		addPattern(ee_51, R.drawable.ee_51);
		addPattern(ee_52, R.drawable.ee_52);
		addPattern(ee_53, R.drawable.ee_53);
		addPattern(ee_54, R.drawable.ee_54);
		addPattern(ee_55, R.drawable.ee_55);
		addPattern(ee_56, R.drawable.ee_56);
		addPattern(ee_57, R.drawable.ee_57);
		addPattern(ee_58, R.drawable.ee_58);
		addPattern(ee_59, R.drawable.ee_59);
		addPattern(ee_60, R.drawable.ee_60);
	}

	/**
	 * Stores the code twice, once as a plain key and once as a pattern. Pattern.quote is needed
	 * because "[" and "]" are regex metacharacters; unquoted, "[ee_1]" would be a character class
	 * that matches any single "e", "_" or "1".
	 */
	private static void addPattern(String code, int resId) {
		codeToDrawable.put(code, resId);
		patternToDrawable.put(Pattern.compile(Pattern.quote(code)), resId);
	}

	/** 把文本中的表情代码替换为表情图片 */
	public static Spannable getSmiledText(Context context, CharSequence text) {
		// A null text becomes an empty Spannable, so the loops find nothing and the result has no
		// spans.
		Spannable spannable = Spannable.Factory.getInstance().newSpannable(text == null ? "" : text);
		for (Map.Entry<Pattern, Integer> entry : patternToDrawable.entrySet()) {
			// The matcher reads the characters of spannable. Adding or removing spans does not
			// change those characters, so match positions stay valid while the loop edits spans.
			Matcher matcher = entry.getKey().matcher(spannable);
			while (matcher.find()) {
				boolean set = false;
				// Looks at the image spans that overlap this match. A span lying wholly inside the
				// match, such as one left by an earlier call on the same text, is removed so the
				// new image replaces it. A span reaching past either end of the match means a
				// wider image already covers the range, and the loop stops.
				for (ImageSpan span : spannable.getSpans(matcher.start(), matcher.end(), ImageSpan.class)) {
					if (spannable.getSpanStart(span) >= matcher.start()
							&& spannable.getSpanEnd(span) <= matcher.end()) {
						spannable.removeSpan(span);
					} else {
						set = true;
						break;
					}
				}
				// Example: in "hi[ee_1]" the match runs from 2 to 8 and no span is there, so one
				// ImageSpan for ee_1 covers those six characters. EXCLUSIVE_EXCLUSIVE keeps text
				// typed at either edge out of the span.
				if (!set) {
					spannable.setSpan(new ImageSpan(context, entry.getValue()), matcher.start(),
							matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		return spannable;
	}

	/** 是否为表情代码 */
	public static boolean containsKey(String key) {
		// Compares the whole string with the registered codes: "[ee_7]" gives true, while "ee_7"
		// and "[ee_61]" give false. A null key gives false.
		return codeToDrawable.containsKey(key);
	}
}
