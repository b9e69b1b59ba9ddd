package com.a.c;

import android.view.View;

/**
 * Stand-in for the ad SDK's listener: what an ad view tells its host. The app implements it as
 * com.ads.callback.AdEventListener, the same interface under the SDK's other package name.
 */
public interface AdEventListener {
	void onAdReceived(View view);

	void onAdFailed(String reason);

	void onAdClicked();

	/** The ad was dismissed (its close button released). */
	void onAdClosed();

	/** The ad was shown: its impression counts. */
	void onAdDisplayed();
}
