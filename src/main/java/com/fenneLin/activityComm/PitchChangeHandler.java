/*
 * Holds the speech settings screen that pitch changes belong to. The owner field is readable
 * within the package.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.PitchChangeCallback;

/** The read-aloud settings' handler of pitch changes. */
final class PitchChangeHandler implements PitchChangeCallback {
	final SpeechSetting owner;

	PitchChangeHandler(SpeechSetting owner) {
		this.owner = owner;
	}
}
