/*
 * A LinearLayout with a GradientDrawable background of 16 dp corners and a 1 dp outline. Each
 * setColors call builds a new drawable and replaces the last one.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.fenneLin.utils.DensityUtils;

/** A row on a rounded rectangle filled with one colour and edged with another. */
public class RoundRectLayout extends LinearLayout {
	public RoundRectLayout(Context context) {
		this(context, null);
	}

	public RoundRectLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Translucent defaults, kept until setColors is called again.
		setColors(0x20000000, 0x35000000);
	}

	public void setColors(int fill, int stroke) {
		GradientDrawable d = new GradientDrawable();
		d.setCornerRadius(DensityUtils.dip2px(16));
		d.setColor(fill);
		d.setStroke(DensityUtils.dip2px(1), stroke);
		setBackgroundDrawable(d);
	}
}
