/*
 * Converts text to pinyin one character at a time with pinyin4j under one shared format, joins the
 * syllables as the caller's PinyinOptions say, and wraps the string in a PinyinResult.
 */
package com.fenneLin.utils;

import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Chinese text to pinyin, by pinyin4j: each Chinese character gives its first reading without
 * tone, any other character stays as it is.
 */
public final class PinyinHelper {
	/** The options of callers that have none of their own. */
	public static final PinyinOptions defaultOptions = new PinyinOptions();
	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

	static {
		// Tones are dropped and ü is written as v, so 女 gives nv.
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/** The text's pinyin, or null for no text or one pinyin4j refuses. */
	public static PinyinResult toPinyin(String text, PinyinOptions options) {
		if (text == null)
			return null;
		StringBuilder out = new StringBuilder();
		try {
			for (char c : text.toCharArray()) {
				String[] readings = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
				// Characters without a reading, such as Latin letters or digits, are copied
				// unchanged and get no separator.
				if (readings == null || readings.length == 0) {
					out.append(c);
					continue;
				}
				// A character with several readings takes only the first.
				String syllable = readings[0];
				if (options.capitalize)
					syllable = Character.toUpperCase(syllable.charAt(0)) + syllable.substring(1);
				// The separator goes before each syllable unless output is still empty: 中文 with
				// the defaults gives "zhong wen", A中 gives "A zhong", but 中A gives "zhongA".
				if (out.length() > 0)
					out.append(options.separator);
				out.append(syllable);
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			return null;
		}
		return new PinyinResult(out.toString());
	}
}
