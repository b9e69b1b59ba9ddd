/*
 * Clips the ImageView's drawing to a circle centred in the view, then strokes a ring on its edge;
 * both setters repaint at once.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An image shown in a circle, with a ring of the border colour and width around it. */
public class CircleImageView extends ImageView {
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Reset and reused on every draw, so onDraw builds no new Path.
	 */
	private final Path clip = new Path();

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	public void setBorderWidth(int width) {
		borderPaint.setStrokeWidth(width);
		invalidate();
	}

	public void setBorderColor(int color) {
		borderPaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Half the shorter side, so the circle fits a non-square view: a 100 x 80 view gets r =
		// 40.
		float r = Math.min(getWidth(), getHeight()) / 2f;
		clip.reset();
		clip.addCircle(getWidth() / 2f, getHeight() / 2f, r, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
		float w = borderPaint.getStrokeWidth();
		// A width of 0 would still paint a hairline, so no ring is drawn then. Insetting by half
		// the width keeps the stroke inside: r 40 and width 4 draw radius 38, covering 36 to 40.
		if (w > 0)
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r - w / 2, borderPaint);
	}
}
