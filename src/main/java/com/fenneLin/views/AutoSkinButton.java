/*
 * A Button whose background is built in code as a rounded rectangle in a given colour.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.fenneLin.utils.DensityUtils;

/** A button coloured with the theme's accent. */
public class AutoSkinButton extends Button {
	public AutoSkinButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Hollow: a border and text of the colour; else filled with it, with white text. */
	public void applySkin(boolean hollow, int color) {
		GradientDrawable bg = new GradientDrawable();
		bg.setCornerRadius(DensityUtils.dip2px(4));
		// Hollow sets only a 1dp stroke and leaves the fill transparent; the corners are 4dp
		// either way.
		if (hollow)
			bg.setStroke(DensityUtils.dip2px(1), color);
		else
			bg.setColor(color);
		setTextColor(hollow ? color : 0xffffffff);
		setBackgroundDrawable(bg);
	}
}
