/*
 * A TextView whose colour is picked from a day and a night value at the moment setTextColors is
 * called. The ColorItem overload reads iValue only then, so a later skin or mode change needs
 * another call.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenneLin.config.Config;
import com.fenneLin.utils.ThemeManager;

/** A text view that takes its day or night colour by the reader's night mode. */
public class AutoNightTextView extends TextView {
	public AutoNightTextView(Context context) {
		super(context);
	}

	public AutoNightTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextColors(ThemeManager.ColorItem day, ThemeManager.ColorItem night) {
		setTextColor(Config.ReaderSec.iNightmode ? night.iValue : day.iValue);
	}

	public void setTextColors(int day, int night) {
		setTextColor(Config.ReaderSec.iNightmode ? night : day);
	}
}
