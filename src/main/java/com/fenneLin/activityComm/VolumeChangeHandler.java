/*
 * Holds the speech settings screen that volume changes belong to. The owner field is readable
 * within the package.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.VolumeChangeCallback;

/** The read-aloud settings' handler of volume changes. */
final class VolumeChangeHandler implements VolumeChangeCallback {
	final SpeechSetting owner;

	VolumeChangeHandler(SpeechSetting owner) {
		this.owner = owner;
	}
}
