/*
 * Whenever the dialog it is attached to is dismissed, hands the owning fragment to
 * AllBookRemarkFragment.clearNoteDialog.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;

final class RemarkDismissListener implements DialogInterface.OnDismissListener
{
	RemarkDismissListener(AllBookRemarkFragment context) {
		m_ctx = context;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		AllBookRemarkFragment.clearNoteDialog(m_ctx);
	}
	
	private final AllBookRemarkFragment m_ctx;
}
