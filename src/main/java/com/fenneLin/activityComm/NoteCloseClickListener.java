/*
 * Dismisses the remark fragment's note dialog when its close button is tapped.
 */
package com.fenneLin.activityComm;

import android.view.View;

/** The note dialog's close button. */
final class NoteCloseClickListener implements View.OnClickListener {
	private final AllBookRemarkFragment m_ctx;

	NoteCloseClickListener(AllBookRemarkFragment context) {
		m_ctx = context;
	}

	@Override
	public void onClick(View v) {
		// Reads noteDialog only at click time, so it closes whichever dialog the fragment holds at
		// that moment.
		m_ctx.noteDialog.dismiss();
	}
}
