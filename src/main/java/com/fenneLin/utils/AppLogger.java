/*
 * Writes debug messages to logcat under the single tag fenneLin.
 */
package com.fenneLin.utils;

import android.util.Log;

/** The app's debug log. */
public final class AppLogger {
	public static void log(String msg) {
		Log.d("fenneLin", msg);
	}
}
