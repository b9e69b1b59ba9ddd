/*
 * Drives the fragment's empty view from the web view's load events and hands every link to the
 * fragment's static overrideUrlLoading.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Links of the page go through ShoppingMallFragment.overrideUrlLoading; a loaded page hides the
 * empty view and a page that fails shows it in its failed state.
 */
final class DuibaWebViewClient extends WebViewClient {
	private final ShoppingMallFragment frag;

	DuibaWebViewClient(ShoppingMallFragment frag) {
		this.frag = frag;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return ShoppingMallFragment.overrideUrlLoading(frag, view, url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// The view is hidden only while it is in state 1; once an error has set state 2, it stays
		// visible even after the page finishes.
		if (frag.emptyView.getState() == 1)
			frag.emptyView.setVisibility(View.GONE);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// Every load error switches the empty view to state 2, whatever the error code or URL.
		frag.emptyView.setState(2);
	}
}
