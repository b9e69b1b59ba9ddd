/*
 * An ImageView that crops its picture to fill the header and tints it through a colour filter.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/** A page header's background: a picture filling it, darkened so that the texts on it read. */
public class HeaderBackgroundView extends ImageView {
	public HeaderBackgroundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.CENTER_CROP);
		// The filter colour is laid over every pixel (SRC_ATOP), so any bitmap set later is
		// darkened alike.
		setColorFilter(0x80000000);
	}

	public void setBitmap(Bitmap bitmap) {
		setImageBitmap(bitmap);
	}
}
