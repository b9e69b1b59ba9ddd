/*
 * Turns each navigation inside the ad's web view into a click on the banner, and the page itself
 * never loads the link.
 */
package com.ads.banner;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ads.model.AdData;

/** A link followed in a rich ad is its click: recorded and opened, while the ad is still shown. */
final class AdWebViewClient extends WebViewClient {
	private final BannerAdView adView;
	private final AdData adData;

	AdWebViewClient(BannerAdView adView, AdData adData) {
		this.adView = adView;
		this.adData = adData;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// A client left from an ad the banner has since replaced reports nothing, because its
		// AdData no longer matches.
		if (adView.adData == adData)
			adView.handleClick(null, url);
		return true;
	}
}
