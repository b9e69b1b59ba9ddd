/*
 * Bridges one script call into the app. Script calls arrive on a web view background thread, so
 * login posts LoginTask to the web view to run on the UI thread.
 */
package com.fenneLin.activityComm;

import android.webkit.JavascriptInterface;

/** What the mall page's script may call, as window.duiba_app. */
final class DuibaJsInterface {
	private final ShoppingMallFragment frag;

	DuibaJsInterface(ShoppingMallFragment frag) {
		this.frag = frag;
	}

	/** The page asks for the app's user, as its /client/dblogin link does. */
	@JavascriptInterface
	public void login() {
		frag.webView.post(new LoginTask(frag));
	}
}
