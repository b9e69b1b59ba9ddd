/*
 * Wraps a Dialog as a full-width sheet built from one inflated layout and anchored to the top of
 * the screen. The constructor sets up the window once, and the other methods forward to the dialog
 * or search the layout. Both fields are fixed for the sheet's life, so one instance can be shown
 * and dismissed again and again.
 */
package com.fenneLin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * A sheet showing a layout across the screen's width, its top at the given height (for example
 * just below a title bar). show() returns the sheet itself.
 */
public class ActionSheet {
	private final Dialog dialog;
	private final View content;

	public ActionSheet(Context context, int layoutId, int top, boolean cancelable) {
		dialog = new Dialog(context);
		// A title-less window has to be requested before setContentView adds the content, or
		// Android throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
		content = LayoutInflater.from(context).inflate(layoutId, null);
		dialog.setContentView(content);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.TOP);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		// With TOP gravity, y is the distance down from the top edge, so a top of 48 puts the
		// sheet 48 pixels down.
		lp.y = top;
		window.setAttributes(lp);
	}

	public ActionSheet show() {
		dialog.show();
		return this;
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	public View findViewById(int id) {
		return content.findViewById(id);
	}

	public Window getWindow() {
		return dialog.getWindow();
	}

	public Dialog getDialog() {
		return dialog;
	}
}
