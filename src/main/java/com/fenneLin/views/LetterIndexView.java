/*
 * Paints the letters in equal bands down the view and maps each touch's y to a band. current holds
 * the last letter reported, so moves within one band stay silent.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fenneLin.utils.DensityUtils;

/** The bar of letters A to Z and # beside a list; it tells its listener the letter under the finger. */
public class LetterIndexView extends View {
	private static final String[] LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#".split("");
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private LetterIndexListener listener;
	private String current;

	public LetterIndexView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xff666666);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(DensityUtils.dip2px(11));
	}

	public String[] getLetters() {
		return LETTERS;
	}

	public void setLetterListener(LetterIndexListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight() / (float) LETTERS.length;
		// Each letter's baseline sits half the text size below its band's middle, which roughly
		// centres it in the band.
		for (int i = 0; i < LETTERS.length; i++)
			canvas.drawText(LETTERS[i], getWidth() / 2f, h * i + (h + paint.getTextSize()) / 2, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Finds the band under the finger: with 20 px bands, y = 95 gives 4.75, so index 4. A
		// height of at least 1 avoids dividing by zero before layout, and touches beyond the bar
		// clamp to the first or last letter.
		int i = (int) (event.getY() * LETTERS.length / Math.max(1, getHeight()));
		String letter = LETTERS[Math.max(0, Math.min(LETTERS.length - 1, i))];
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			current = letter;
			listener.onLetterDown(letter);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!letter.equals(current)) {
				current = letter;
				listener.onLetterMove(letter);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			current = null;
			listener.onLetterUp();
			break;
		}
		// Consuming every event keeps the moves and the lift coming to this view.
		return true;
	}
}
