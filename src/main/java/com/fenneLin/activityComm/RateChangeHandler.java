/*
 * Holds the speech settings screen that rate changes belong to. The owner field is readable within
 * the package.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.RateChangeCallback;

/** The read-aloud settings' handler of rate changes. */
final class RateChangeHandler implements RateChangeCallback {
	final SpeechSetting owner;

	RateChangeHandler(SpeechSetting owner) {
		this.owner = owner;
	}
}
