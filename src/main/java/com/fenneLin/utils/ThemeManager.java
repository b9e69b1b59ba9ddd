/*
 * Holds the current theme's colour tables as ColorItem objects whose values can be changed in
 * place, plus drawable loading that follows night mode. Views keep ColorItem references and read
 * iValue whenever they colour themselves, so applySkinColors reaches them on their next read.
 * Night mode is read from Config.ReaderSec.iNightmode on each call.
 */
package com.fenneLin.utils;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;

/**
 * The colours and drawables of the current theme, for day and night.
 */
public final class ThemeManager {
	/** One colour of the theme. */
	public static final class ColorItem {
		public int iValue;

		public ColorItem(int value) {
			iValue = value;
		}
	}

	private static ThemeManager instance;

	/** Text colours by role: 0 main, 2 title, 3 hint, 4 link, 8 secondary; night ones alike. */
	public final ColorItem[] textColors = items(0xff333333, 0xff666666, 0xff222222, 0xff888888,
			0xff2f8fdd, 0xff999999, 0xffaaaaaa, 0xffbbbbbb, 0xff777777, 0xff555555);
	public final ColorItem[] nightTextColors = items(0xff9a9a9a, 0xff808080, 0xffb0b0b0,
			0xff707070, 0xff3c7ab0, 0xff606060, 0xff585858, 0xff505050, 0xff6a6a6a, 0xff7a7a7a);

	/** The theme's colours by index; 16 to 20 and 28 label the kinds of posts (19 a review). */
	public final ColorItem[] colorItems = items(0xff333333, 0xff666666, 0xff222222, 0xff888888,
			0xff2f8fdd, 0xff999999, 0xffaaaaaa, 0xffbbbbbb, 0xff777777, 0xff555555, 0xffffffff,
			0xfff5f5f5, 0xffe0e0e0, 0xff3a6ea5, 0xffe53935, 0xff4caf50, 0xff2f8fdd, 0xff9c5fc4,
			0xffe8833a, 0xff4caf50, 0xff26a69a, 0xff999999, 0xff999999, 0xff999999, 0xff999999,
			0xff999999, 0xff999999, 0xff999999, 0xffd81b60);

	/** Accent colours: 0 the theme's main accent (titles of sheets, confirm buttons). */
	public final int[] accentColors = { 0xff2f8fdd };

	/**
	 * Each value gets its own ColorItem, so every entry can change on its own.
	 */
	private static ColorItem[] items(int... values) {
		ColorItem[] items = new ColorItem[values.length];
		for (int i = 0; i < values.length; i++)
			items[i] = new ColorItem(values[i]);
		return items;
	}

	/** Puts a skin's text colours in place of the first ones; null gives back the built-in colours. */
	public void applySkinColors(int[] colors) {
		// A fresh instance gives the untouched built-in values, since this one's may already hold
		// a skin's. Example: a three-colour skin sets entries 0 to 2 and restores entries 3 to 9
		// to the built-in ones.
		ColorItem[] builtIn = new ThemeManager().textColors;
		for (int i = 0; i < textColors.length; i++)
			textColors[i].iValue = colors != null && i < colors.length ? colors[i] : builtIn[i].iValue;
	}

	public static synchronized ThemeManager getInstance() {
		if (instance == null)
			instance = new ThemeManager();
		return instance;
	}

	/** 0 for the day theme, 1 for night. */
	public static int getThemeIndex() {
		return Config.ReaderSec.iNightmode ? 1 : 0;
	}

	/**
	 * The drawable of the resource id. With flags[0] == 0 in night mode it comes darkened; any
	 * other flag, or none, gives it as it is.
	 */
	public static Drawable getDrawable(int resId, int... flags) {
		// mutate gives this drawable its own state, so a colour filter on it does not show on
		// other drawables loaded from the same resource.
		Drawable d = MyApplication.getInstance().getResources().getDrawable(resId).mutate();
		if (flags.length > 0 && flags[0] == 0 && Config.ReaderSec.iNightmode)
			d.setColorFilter(0xff808080, PorterDuff.Mode.MULTIPLY);
		return d;
	}

	/** The drawable of the resource id, drawn all in the colour (an icon tinted white, say). */
	public static Drawable getTintedDrawable(int resId, int color) {
		// No flag is passed, so night mode never darkens a tinted drawable; SRC_IN keeps the
		// drawable's shape (its alpha) and paints it all in the colour.
		Drawable d = getDrawable(resId);
		d.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		return d;
	}
}
