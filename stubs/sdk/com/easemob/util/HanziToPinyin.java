// Stand-in for Easemob's HanziToPinyin utility: splits text into tokens and spells each Chinese character in
// pinyin with pinyin4j (upper case, no tone marks; the first reading of a character with several).
package com.easemob.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;

public class HanziToPinyin {

	private static final HanziToPinyin instance = new HanziToPinyin();

	/**
	 * One piece of the text: a Chinese character's pinyin, a run of Latin letters and digits as written, or any
	 * other character as it is.
	 */
	public static class Token {
		public String target;

		Token(String target) {
			this.target = target;
		}
	}

	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private HanziToPinyin() {
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static HanziToPinyin getInstance() {
		return instance;
	}

	/** The tokens of the text in order; white space separates tokens and makes none. */
	public ArrayList<Token> get(String text) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		if (text == null) {
			return tokens;
		}
		StringBuilder latin = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c < 128 && Character.isLetterOrDigit(c)) {
				latin.append(c);
				continue;
			}
			if (latin.length() > 0) {
				tokens.add(new Token(latin.toString()));
				latin.setLength(0);
			}
			if (Character.isWhitespace(c)) {
				continue;
			}
			String[] readings = pinyin(c);
			tokens.add(new Token(readings != null && readings.length > 0 ? readings[0] : String.valueOf(c)));
		}
		if (latin.length() > 0) {
			tokens.add(new Token(latin.toString()));
		}
		return tokens;
	}

	private String[] pinyin(char c) {
		try {
			return PinyinHelper.toHanyuPinyinStringArray(c, format);
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			return null;
		}
	}
}
