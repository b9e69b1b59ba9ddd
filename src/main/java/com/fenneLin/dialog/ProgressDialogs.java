/*
 * Creates, shows and returns a cancelable ProgressDialog; the caller keeps the dialog to dismiss
 * it when the work ends, and the back key can also close it.
 */
package com.fenneLin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

/** A spinning wait dialog, shown at once. */
public final class ProgressDialogs {
	public static Dialog show(Activity activity) {
		return showWithMessage(activity, "请稍候...");
	}

	public static Dialog showWithMessage(Activity activity, String message) {
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setMessage(message);
		dialog.setCancelable(true);
		dialog.show();
		return dialog;
	}
}
