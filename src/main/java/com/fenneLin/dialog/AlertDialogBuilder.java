/*
 * Builds a plain Dialog in code, with a message above a row of two buttons, set up through chained
 * setters before show(). Both buttons exist from the start but stay hidden until setButtons gives
 * them text. A click dismisses the dialog and then reports 0 for the first button, or 1 otherwise,
 * to the callback set last. The second create overload only forwards to ActionSheet.
 */
package com.fenneLin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.utils.DensityUtils;

/**
 * A message with up to two buttons; the callback hears the index of the button pressed.
 */
public final class AlertDialogBuilder implements View.OnClickListener {
	private final Dialog dialog;
	private final LinearLayout root;
	private final TextView messageView;
	private final Button[] buttons = new Button[2];
	private ResultCallback callback;

	private AlertDialogBuilder(Context context, boolean cancelable) {
		dialog = new Dialog(context);
		dialog.setCancelable(cancelable);
		// The views take the dialog's own (dark) theme, so that their text reads on its panel.
		context = dialog.getContext();
		root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		int pad = DensityUtils.dip2px(16);
		root.setPadding(pad, pad, pad, pad);
		messageView = new TextView(context);
		root.addView(messageView);
		LinearLayout row = new LinearLayout(context);
		for (int i = 0; i < buttons.length; i++) {
			buttons[i] = new Button(context);
			buttons[i].setOnClickListener(this);
			buttons[i].setBackgroundResource(R.drawable.skin_button_selector);
			// Visible buttons share the row evenly because each has width 0 and weight 1; -2 is
			// WRAP_CONTENT for the height, and text colour -1 is opaque white.
			buttons[i].setTextColor(-1);
			buttons[i].setVisibility(View.GONE);
			row.addView(buttons[i], new LinearLayout.LayoutParams(0, -2, 1));
		}
		root.addView(row);
		dialog.setContentView(root);
	}

	public static AlertDialogBuilder create(Context context, boolean cancelable) {
		return new AlertDialogBuilder(context, cancelable);
	}

	/** A sheet showing the layout, its top at the given height; show() it. */
	public static ActionSheet create(Context context, int layoutId, int top, boolean cancelable) {
		return new ActionSheet(context, layoutId, top, cancelable);
	}

	public Dialog getDialog() {
		return dialog;
	}

	public AlertDialogBuilder setMessage(String message) {
		messageView.setText(message);
		return this;
	}

	/** The button texts; a null one leaves that button out. */
	public AlertDialogBuilder setButtons(String first, String second) {
		// Putting the two texts in an array lets one loop treat both buttons alike; null for both
		// leaves only the message.
		String[] texts = { first, second };
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].setText(texts[i]);
			buttons[i].setVisibility(texts[i] == null ? View.GONE : View.VISIBLE);
		}
		return this;
	}

	/** Text colours of the two buttons. */
	public AlertDialogBuilder setButtonColors(int first, int second) {
		buttons[0].setTextColor(first);
		buttons[1].setTextColor(second);
		return this;
	}

	public AlertDialogBuilder setOnCallBack(ResultCallback callback) {
		this.callback = callback;
		return this;
	}

	public AlertDialogBuilder show() {
		dialog.show();
		return this;
	}

	/**
	 * Sets the callback and shows in one call; only one callback is kept, so a later setOnCallBack
	 * replaces it.
	 */
	public AlertDialogBuilder show(ResultCallback callback) {
		setOnCallBack(callback);
		return show();
	}

	@Override
	public void onClick(View v) {
		// Dismissing first means the callback always finds the dialog already closed, whichever
		// button was pressed.
		dialog.dismiss();
		if (callback != null)
			callback.onResult(v == buttons[0] ? 0 : 1);
	}
}
