/*
 * Colours its TextView children from ThemeManager's day or night text colours, once when inflation
 * ends and again on each notifyThemeChanged.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneLin.config.Config;
import com.fenneLin.utils.ThemeManager;

/** The titles of a screen's pages in a row; the first is the page shown. */
public class ViewPagerIndicator extends LinearLayout {
	public ViewPagerIndicator(Context context) {
		this(context, null);
	}

	public ViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		notifyThemeChanged();
	}

	/** Colours the titles for the current theme. */
	public void notifyThemeChanged() {
		ThemeManager.ColorItem[] colors = Config.ReaderSec.iNightmode
				? ThemeManager.getInstance().nightTextColors : ThemeManager.getInstance().textColors;
		// Child 0 takes entry 2 and every later child entry 3, so the list must hold at least
		// four. Children that are not TextViews still count toward i.
		for (int i = 0; i < getChildCount(); i++)
			if (getChildAt(i) instanceof TextView)
				((TextView) getChildAt(i)).setTextColor(colors[i == 0 ? 2 : 3].iValue);
	}
}
