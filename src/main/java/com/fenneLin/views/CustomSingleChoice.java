/*
 * Adds a changed flag and a ChoiceCallback to a CheckedTextView. The callback sets the text
 * gravity when attached and hears the checked state on notify.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckedTextView;

import java.util.Collections;

/**
 * A labelled switch. toggle() flips it and marks it changed; notifyChoiceChanged() tells the
 * callback and clears the mark, so only the switch just toggled reads as changed.
 */
public class CustomSingleChoice extends CheckedTextView {
	private ChoiceCallback callback;
	private boolean changed;

	public CustomSingleChoice(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLabel(String label) {
		setText(label);
	}

	public void setChoiceCallback(ChoiceCallback callback) {
		this.callback = callback;
		// Keeps the callback's gravity but always centres the text vertically; a null callback
		// throws here.
		setGravity(callback.getGravity() | Gravity.CENTER_VERTICAL);
	}

	@Override
	public void toggle() {
		super.toggle();
		changed = true;
	}

	public boolean isChanged() {
		return changed;
	}

	public void notifyChoiceChanged() {
		if (callback != null)
			callback.choiceChange(Collections.singletonList(isChecked()));
		changed = false;
	}
}
