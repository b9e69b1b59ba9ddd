/*
 * Listens to a share action view for Activity_UserDetail; a dismiss request closes the builder's
 * dialog, while onAction leaves its action and data untouched.
 */
package com.fenneLin.activityComm;

import com.fenneLin.dialog.AlertDialogBuilder;
import com.fenneLin.views.ShareActionListener;

final class ShareActionCallback implements ShareActionListener
{
	ShareActionCallback(Activity_UserDetail context, AlertDialogBuilder builder) {
		m_ctx = context;
		m_builder = builder;
	}

	@Override
	public void onAction(Object action, Object data) {
		
	}

	@Override
	public void onDismissAction() {
		m_builder.getDialog().dismiss();
	}
	private final AlertDialogBuilder m_builder;
	private final Activity_UserDetail m_ctx;
}
