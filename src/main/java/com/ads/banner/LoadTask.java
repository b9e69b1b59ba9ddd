/*
 * Runs on the scheduler: it rebuilds the request, asks the banner for an ad, and always ends by
 * posting exactly one message to the banner's handler, even when the request throws.
 */
package com.ads.banner;

import com.ads.util.AdUtils;
import com.ads.model.AdData;

/**
 * Loads an ad on the banner's scheduler and hands the outcome to its handler: message 0 when the
 * ad can be shown, 1 with the reason when not. Without an answer the banner keeps its last ad, so
 * a banner that never had one reports no fill.
 */
final class LoadTask implements Runnable {
	private final BannerAdView adView;
	private final int delay;

	LoadTask(BannerAdView adView, int delay) {
		this.adView = adView;
		this.delay = delay;
	}

	@Override
	public void run() {
		int what = 1;
		Object reason = "NO_FILL";
		try {
			AdUtils.log("banner load, scheduled " + delay + " s before");
			BannerAdView.buildRequest(adView, adView.requestType);
			AdData data = adView.requestAd(BannerAdView.buildQuery(adView.adRequest));
			if (data != null) {
				// The ad is stored before the readiness check, so an ad that is not ready still
				// replaces the previous one.
				adView.adData = data;
				// A rich ad's page loads in its web view; only pictures must be at hand.
				if (data.getAdType() == 4 || adView.isContentReady(data))
					what = 0;
				else
					reason = "CONTENT_NOT_READY";
			}
		} catch (Exception e) {
			// The exception's text becomes the reason, so the handler still gets message 1.
			reason = e.toString();
		}
		adView.handler.obtainMessage(what, reason).sendToTarget();
	}
}
