/*
 * Holds the converted string; the package-private constructor leaves creating it to this package.
 */
package com.fenneLin.utils;

/** A text written in pinyin. */
public class PinyinResult {
	public final String text;

	PinyinResult(String text) {
		this.text = text;
	}
}
