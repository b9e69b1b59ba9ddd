/*
 * An ImageView that darkens its picture when it is created while night mode is on.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fenneLin.config.Config;

/** An image view that dims its picture in the reader's night mode. */
public class AutoNightImageView extends ImageView {
	public AutoNightImageView(Context context) {
		this(context, null);
	}

	public AutoNightImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Checked only at construction; a later change of mode does not alter views that already
		// exist.
		if (Config.ReaderSec.iNightmode)
			setColorFilter(0xff808080, PorterDuff.Mode.MULTIPLY);
	}
}
