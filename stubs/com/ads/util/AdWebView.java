package com.ads.util;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.ads.model.AdData;

/** Stand-in for the ad SDK's web view of rich ads: shows the ad's HTML. */
public class AdWebView extends WebView {
	public AdWebView(Context context) {
		super(context);
	}

	public void loadAd(Context context, AdData data) {
		loadDataWithBaseURL(data.getResourceBase(), data.getHtml(), "text/html", "utf-8", null);
	}

	/** The handler sees each touch on the page before the page does. */
	public void setClickHandler(View.OnTouchListener handler) {
		setOnTouchListener(handler);
	}
}
