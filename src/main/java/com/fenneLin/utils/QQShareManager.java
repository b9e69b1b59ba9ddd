/*
 * Holds a single waiting listener between a QQ share and the activity result that answers it.
 */
package com.fenneLin.utils;

import android.app.Activity;
import android.content.Intent;

import com.fenneLin.dialog.ResultCallback;

/**
 * QQ shares answer through the activity result of REQUEST_SHARE; handleResultData hands that
 * answer to the listener of the share that waits for it.
 */
public final class QQShareManager {
	public static final int REQUEST_SHARE = 10100;
	private static ResultCallback pending;

	public static void expectResult(ResultCallback listener) {
		// One slot only: a second share replaces the first listener, which then never hears back.
		pending = listener;
	}

	/** True when the result is QQ's; its listener hears 0 when the share was made, 1 otherwise. */
	public static boolean handleResultData(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_SHARE)
			return false;
		ResultCallback listener = pending;
		// Cleared before the call so a repeated result reaches no one; RESULT_OK gives 0, while a
		// cancel or any other code gives 1.
		pending = null;
		if (listener != null)
			listener.onResult(resultCode == Activity.RESULT_OK ? 0 : 1);
		return true;
	}
}
