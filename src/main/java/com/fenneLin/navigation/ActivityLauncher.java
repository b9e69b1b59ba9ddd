/*
 * Starts the recognizer with the free-form language model; the recognized phrases come back in
 * onActivityResult under RecognizerIntent.EXTRA_RESULTS, matched by the request code.
 */
package com.fenneLin.navigation;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;

/** Opens the system's speech input; the words heard come back to the activity for the request code. */
public final class ActivityLauncher {
	public static void launch(Activity activity, int requestCode) {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		activity.startActivityForResult(intent, requestCode);
	}
}
