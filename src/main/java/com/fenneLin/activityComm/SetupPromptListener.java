/*
 * Handles the answer to the prompt shown after a pattern is set, starting the emergency code setup
 * or ending the screen.
 */
package com.fenneLin.activityComm;

import android.app.Activity;

import com.fenneLin.dialog.ResultCallback;

/** Answers the prompt after a pattern is set: 0 sets the emergency code now, else it closes. */
final class SetupPromptListener implements ResultCallback {
	SetupPromptListener(SetPasswordActivity context) {
		m_context = context;
	}

	@Override
	public void onResult(int result) {
		// Ending without the emergency code still counts as success, so the caller gets RESULT_OK.
		if (result == 0) {
			SetPasswordActivity.openPinCodeSetup(m_context);
		} else {
			m_context.setResult(Activity.RESULT_OK);
			m_context.finish();
		}
	}

	private final SetPasswordActivity m_context;
}
