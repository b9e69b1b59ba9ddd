/*
 * A TextView with helpers for a title: a fixed one-line style, alignment by mode number, and a
 * colour picked by night mode.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.fenneLin.config.Config;
import com.fenneLin.utils.ThemeManager;

/**
 * A screen's title: one line, aligned by mode (0 left, 1 right, 2 centre).
 */
public class AlignedTextView extends TextView {
	public AlignedTextView(Context context) {
		super(context);
	}

	public AlignedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The title's look: one line, 18sp, ending in dots when too long. */
	public void initStyle() {
		setSingleLine(true);
		setEllipsize(android.text.TextUtils.TruncateAt.END);
		// The float setTextSize takes sp units.
		setTextSize(18);
	}

	public void setAlignment(int mode) {
		// Any mode other than 1 or 2 aligns left; the text stays vertically centred in every mode.
		setGravity(Gravity.CENTER_VERTICAL | (mode == 2 ? Gravity.CENTER_HORIZONTAL
				: mode == 1 ? Gravity.RIGHT : Gravity.LEFT));
	}

	public void setAlignedText(String text) {
		setText(text);
	}

	public void setTextColorValue(int color) {
		setTextColor(color);
	}

	public void setTextColors(ThemeManager.ColorItem day, ThemeManager.ColorItem night) {
		// The colour is chosen when this is called; a later change of night mode needs another
		// call.
		setTextColor(Config.ReaderSec.iNightmode ? night.iValue : day.iValue);
	}
}
