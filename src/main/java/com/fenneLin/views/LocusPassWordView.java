/*
 * Keeps the touched points in selected, in touch order and without repeats. The grid, the filled
 * points and the joining lines are all drawn from that list, while wrong and idleColor only change
 * colours. A new touch clears what the last one left, so a finished or wrong pattern stays shown
 * until then.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * A 3 x 3 grid of points to draw a pattern on. A pattern of at least three points is handed to
 * the listener as the indexes of its points; a shorter one is cleared.
 */
public class LocusPassWordView extends View {
	public static final int MIN_POINTS = 3;
	/**
	 * Indexes 0 to 8 run row by row: index i is column i % 3 and row i / 3.
	 */
	private final ArrayList<Integer> selected = new ArrayList<Integer>();
	private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ThemedView listener;
	private float touchX, touchY;
	private int idleColor;
	private boolean wrong;

	public LocusPassWordView(Context context) {
		this(context, null);
	}

	public LocusPassWordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setStrokeWidth(8);
		setLockStyle(false);
	}

	public void setOnCompleteListener(ThemedView listener) {
		this.listener = listener;
	}

	/**
	 * Lock style (unlocking at launch, on the light mask) draws darker untouched points than the
	 * other style; touched points are blue and a wrong pattern red in both.
	 */
	public void setLockStyle(boolean lock) {
		idleColor = lock ? 0xff707070 : 0xff888888;
		invalidate();
	}

	/** Shows the pattern drawn as wrong until the next touch starts another. */
	public void markError() {
		wrong = true;
		invalidate();
	}

	public void reset() {
		clearPassword();
	}

	public void clearPassword() {
		selected.clear();
		wrong = false;
		invalidate();
	}

	/**
	 * The grid is a square of three cells on the shorter side, centred in the view.
	 */
	private float cell() {
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float centerX(int i) {
		// For example, a 300 x 400 view has 100 px cells, so point 4 sits at x = 0 + 100 * 1.5 =
		// 150 and y = 50 + 100 * 1.5 = 200.
		return (getWidth() - cell() * 3) / 2 + cell() * (i % 3 + 0.5f);
	}

	private float centerY(int i) {
		return (getHeight() - cell() * 3) / 2 + cell() * (i / 3 + 0.5f);
	}

	/** The point under (x, y), within a third of a cell of its centre, or -1. */
	private int pointAt(float x, float y) {
		for (int i = 0; i < 9; i++) {
			float dx = x - centerX(i), dy = y - centerY(i);
			// Squared distances avoid a square root. The hit radius of cell / 3 is twice the drawn
			// radius of cell / 6, so the finger need not land exactly on the dot.
			if (dx * dx + dy * dy <= cell() * cell() / 9)
				return i;
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchX = event.getX();
		touchY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// There is no break here: a touch down clears the last pattern and then also selects
			// the point under it, as a move does.
			clearPassword();
		case MotionEvent.ACTION_MOVE:
			int p = pointAt(touchX, touchY);
			// A point already in the pattern is passed over, so each point joins at most once.
			if (p >= 0 && !selected.contains(p))
				selected.add(p);
			break;
		case MotionEvent.ACTION_UP:
			if (selected.size() < MIN_POINTS) {
				clearPassword();
			} else {
				StringBuilder sb = new StringBuilder();
				// The indexes are concatenated, so points 0, 4 and 8 give "048".
				for (int i : selected)
					sb.append(i);
				if (listener != null)
					listener.onPasswordEntered(sb.toString());
			}
			break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = cell() / 6;
		int touchedColor = wrong ? 0xffe04848 : 0xff2f8fdd;
		// The same colour with its alpha byte masked to 0xcc, so the lines are slightly
		// see-through.
		linePaint.setColor(touchedColor & 0xccffffff);
		for (int i = 0; i < 9; i++) {
			boolean touched = selected.contains(i);
			pointPaint.setStyle(touched ? Paint.Style.FILL : Paint.Style.STROKE);
			pointPaint.setColor(touched ? touchedColor : idleColor);
			canvas.drawCircle(centerX(i), centerY(i), r, pointPaint);
		}
		for (int i = 1; i < selected.size(); i++)
			canvas.drawLine(centerX(selected.get(i - 1)), centerY(selected.get(i - 1)),
					centerX(selected.get(i)), centerY(selected.get(i)), linePaint);
	}
}
