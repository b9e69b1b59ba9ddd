/*
 * The defaults are lower-case syllables separated by one space.
 */
package com.fenneLin.utils;

/** How PinyinHelper writes pinyin: syllables capitalized or not, and what stands between them. */
public class PinyinOptions {
	public boolean capitalize;
	public String separator = " ";
}
