/*
 * An animation listener chained onto the first half of a banner flip; when that half ends, it
 * starts the return FlipAnimation on the same view.
 */
package com.ads.banner;

import android.view.View;
import android.view.animation.Animation;

import com.ads.util.FlipAnimation;

/**
 * Second half of a flip: once the banner has turned edge-on, it turns on in the same sense from
 * the other side (direction 1 from 90 degrees, -1 from -90) back to flat, in 400 ms.
 */
final class FlipListener implements Animation.AnimationListener {
	private final BannerAdView adView;
	private final View target;
	private final int direction;

	FlipListener(BannerAdView adView, View target, int direction, byte marker) {
		this.adView = adView;
		this.target = target;
		this.direction = direction;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The pivot is read from the banner when the first half ends, not when the listener was
		// made; direction 1 starts the return at 90 degrees.
		FlipAnimation back = new FlipAnimation(90 * direction, 0, adView.pivotX, adView.pivotY);
		back.setDuration(400);
		target.startAnimation(back);
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
