/*
 * start() posts this task to the banner's view thread. There it rebuilds the banner's children
 * from the AdData with the default colour map, fills the picture web view and the title found by
 * fixed ids, and ends with sendTracking.
 */
package com.ads.banner;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ads.model.AdData;

import java.io.File;
import java.util.HashMap;

/**
 * Shows a received ad on the main thread: builds the view for its type, puts in its picture and
 * title, adds the close button, makes the banner visible and sends its impression.
 */
final class ImpressionTask implements Runnable {
	/** Colours of the parts the ad leaves unset. */
	private static final HashMap<String, String> COLORS = new HashMap<String, String>();

	static {
		COLORS.put("title", "#FFFFFF");
		COLORS.put("subtitle", "#DDDDDD");
		COLORS.put("icon", "#FFFFFF");
		COLORS.put("parent", "#33415C");
		COLORS.put("behave", "#4A90D9");
	}

	private final BannerAdView adView;
	private final AdData adData;

	ImpressionTask(BannerAdView adView, AdData adData) {
		this.adView = adView;
		this.adData = adData;
	}

	void start() {
		adView.post(this);
	}

	@Override
	public void run() {
		// The old children go first, so the findViewById calls below find only the new ad's views.
		adView.removeAllViews();
		// A null result means no view could be built for this ad, so nothing is shown or tracked.
		if (BannerAdView.buildAdView(adView, adData, COLORS) == null)
			return;
		View picture = adView.findViewById(10001);
		// The picture loads as a file URI of the banner's cached copy, and is skipped when nothing
		// is cached.
		if (picture != null && adView.cachedPath != null)
			((WebView) picture).loadUrl(Uri.fromFile(new File(adView.cachedPath)).toString());
		TextView title = (TextView) adView.findViewById(10002);
		if (title != null) {
			title.setText(adData.getTitle());
			BannerAdView.adjustTextSize(title, adData.getTitle().length());
		}
		BannerAdView.addCloseButton(adView, adView);
		adView.setVisibility(View.VISIBLE);
		adView.sendTracking();
	}
}
