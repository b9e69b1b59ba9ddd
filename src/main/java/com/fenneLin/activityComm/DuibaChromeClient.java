/*
 * Forwards every title the web view reports to the fragment's dispatchShare, so the share handling
 * follows the page being shown.
 */
package com.fenneLin.activityComm;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Hands the page's title to the screen. */
final class DuibaChromeClient extends WebChromeClient {
	private final ShoppingMallFragment frag;

	DuibaChromeClient(ShoppingMallFragment frag) {
		this.frag = frag;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		frag.dispatchShare(title);
	}
}
