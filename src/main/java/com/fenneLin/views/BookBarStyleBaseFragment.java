/*
 * Builds type-label backgrounds for the book-bar rows. Each call returns a new GradientDrawable
 * whose corner radius and outline width are converted from dp to pixels by DensityUtils.
 */
package com.fenneLin.views;

import android.graphics.drawable.GradientDrawable;

import com.fenneLin.utils.DensityUtils;

/** What the book-bar row styles share. */
public class BookBarStyleBaseFragment {
	/** A type label's background: a rounded rectangle of the fill colour, outlined in the stroke colour. */
	public static GradientDrawable createTypeBackground(int fillColor, int strokeColor) {
		GradientDrawable d = new GradientDrawable();
		d.setCornerRadius(DensityUtils.dip2px(2));
		d.setStroke(DensityUtils.dip2px(1), strokeColor);
		d.setColor(fillColor);
		return d;
	}
}
