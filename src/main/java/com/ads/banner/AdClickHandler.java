/*
 * Saves the touch-down and touch-up positions of each touch on the ad's AdData, and leaves moves
 * and cancels unrecorded.
 */
package com.ads.banner;

import android.view.MotionEvent;
import android.view.View;

import com.ads.model.AdData;

/** Records where a press on a rich ad began and ended, for its click report; the page still gets it. */
final class AdClickHandler implements View.OnTouchListener {
	private final AdData adData;

	AdClickHandler(AdData adData) {
		this.adData = adData;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Coordinates are floats relative to the touched view, cast to int, so 12.7 is stored
			// as 12.
			adData.setDownX(Integer.valueOf((int) event.getX()));
			adData.setDownY(Integer.valueOf((int) event.getY()));
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			adData.setUpX(Integer.valueOf((int) event.getX()));
			adData.setUpY(Integer.valueOf((int) event.getY()));
		}
		return false;
	}
}
