package com.easemob.util;

import java.util.ArrayList;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Stand-in for the Easemob SDK's HanziToPinyin, done with pinyin4j: each Chinese character gives a
 * token of its upper-case pinyin without tone (张 -> ZHANG); each run of other characters gives a
 * token of itself. The list is never empty.
 */
public class HanziToPinyin {
	private static final HanziToPinyin instance = new HanziToPinyin();
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	public static class Token {
		public String target;

		Token(String target) {
			this.target = target;
		}
	}

	private HanziToPinyin() {
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static HanziToPinyin getInstance() {
		return instance;
	}

	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		StringBuilder other = new StringBuilder();
		for (char ch : input.toCharArray()) {
			String pinyin = pinyinOf(ch);
			if (pinyin == null) {
				other.append(ch);
				continue;
			}
			if (other.length() > 0)
				tokens.add(new Token(other.toString()));
			other.setLength(0);
			tokens.add(new Token(pinyin));
		}
		if (other.length() > 0 || tokens.isEmpty())
			tokens.add(new Token(other.toString()));
		return tokens;
	}

	private String pinyinOf(char ch) {
		try {
			String[] all = PinyinHelper.toHanyuPinyinStringArray(ch, format);
			return all == null || all.length == 0 ? null : all[0];
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			return null;
		}
	}
}
