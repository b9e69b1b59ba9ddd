/*
 * A centred TextView that draws two horizontal lines beside its text. The text and line colours
 * are picked from the style and from night mode.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.fenneLin.config.Config;
import com.fenneLin.utils.DensityUtils;

/** A title between two lines; style 1 gives the title the hot colour. */
public class HotCommentLineDivider extends TextView {
	private final Paint linePaint = new Paint();
	private int style;

	public HotCommentLineDivider(Context context) {
		this(context, null);
	}

	public HotCommentLineDivider(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		linePaint.setStrokeWidth(DensityUtils.dip2px(1));
	}

	/**
	 * The style is stored before updateTheme runs, because updateTheme reads it to choose the
	 * title colour.
	 */
	public void setTitle(String title, int style) {
		this.style = style;
		setText(title);
		updateTheme();
	}

	public void updateTheme() {
		// Night mode is read at each call, so updateTheme must run again after the theme switches.
		boolean night = Config.ReaderSec.iNightmode;
		setTextColor(style == 1 ? (night ? 0xff9a4a3a : 0xffe8553e) : (night ? 0xff808080 : 0xff666666));
		linePaint.setColor(night ? 0xff3a3a3a : 0xffdddddd);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The lines stop a 10 dp gap short of the measured text. For example, a 300 px view with
		// 60 px of text and a 30 px gap gets lines ending at 90 and starting at 210.
		float text = getPaint().measureText(String.valueOf(getText()));
		// The vertical middle of the padded area.
		float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float gap = DensityUtils.dip2px(10);
		float mid = getWidth() / 2f;
		canvas.drawLine(getPaddingLeft(), y, mid - text / 2 - gap, y, linePaint);
		canvas.drawLine(mid + text / 2 + gap, y, getWidth() - getPaddingRight(), y, linePaint);
	}
}
