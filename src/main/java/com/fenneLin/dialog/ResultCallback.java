/*
 * Callback interface that AlertDialogBuilder calls after dismissing its dialog.
 */
package com.fenneLin.dialog;

/** Hears which choice a dialog ended with: the button's index, from 0. */
public interface ResultCallback {
	void onResult(int result);
}
