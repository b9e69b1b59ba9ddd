package com.ads.callback;

import android.view.View;

/** Stand-in for the ad SDK's listener: what an ad view tells its host. */
public interface AdEventListener {
	void onAdReceived(View view);

	void onAdFailed(String reason);

	void onAdClicked();

	/** The ad was dismissed (its close button released). */
	void onAdClosed();

	/** The ad was shown: its impression counts. */
	void onAdDisplayed();
}
