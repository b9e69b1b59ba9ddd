/*
 * A runnable that calls the banner's sendTracking when run, and keeps only the banner reference.
 */
package com.ads.banner;

/** Once the banner is attached, sends the impression of an ad it already shows. */
final class AttachRunnable implements Runnable {
	private final BannerAdView adView;

	AttachRunnable(BannerAdView adView) {
		this.adView = adView;
	}

	@Override
	public void run() {
		adView.sendTracking();
	}
}
