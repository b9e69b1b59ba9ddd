/*
 * Holds one static flag shared across screens; the private constructor keeps instances from being
 * made.
 */
package com.fenneLin.activityComm;

/**
 * The bookstore's home: needRefresh asks it to load its lists anew when it shows next, set when a
 * screen opened from a bookstore list answers RESULT_OK.
 */
public final class BookStore {
	public static boolean needRefresh = false;

	private BookStore() {
	}
}
