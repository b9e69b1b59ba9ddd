/*
 * File-name helpers.
 */
package com.fenneLin.utils;

/** The app's own text helpers. */
public final class StringUtils {
	/** The file name's extension after the last dot, or "" without one. */
	public static String getExtension(String fileName) {
		int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
		// A slash after the last dot means the dot belongs to a folder name: "dir.v2/book" gives
		// "", "book.txt" gives "txt", "name." gives "".
		return dot < 0 || fileName.indexOf('/', dot) >= 0 ? "" : fileName.substring(dot + 1);
	}
}
