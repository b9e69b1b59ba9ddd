/*
 * A LinearLayout whose applyTheme paints its TextView children in the first colour of
 * ThemeManager's day or night list.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneLin.config.Config;
import com.fenneLin.utils.ThemeManager;

/** A row of page names above a pager. */
public class TextIndicator extends LinearLayout {
	public TextIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Colours the names for the theme. */
	public void applyTheme() {
		ThemeManager tm = ThemeManager.getInstance();
		int color = (Config.ReaderSec.iNightmode ? tm.nightTextColors : tm.textColors)[0].iValue;
		// Only the children present at the call are coloured, and children that are not text are
		// skipped.
		for (int i = 0; i < getChildCount(); i++)
			if (getChildAt(i) instanceof TextView)
				((TextView) getChildAt(i)).setTextColor(color);
	}
}
