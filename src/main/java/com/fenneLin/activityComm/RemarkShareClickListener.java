/*
 * Any click launches through ActivityLauncher with the fragment's activity and the value 100,
 * reading no state from the clicked view.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.navigation.ActivityLauncher;

final class RemarkShareClickListener implements View.OnClickListener
{
	RemarkShareClickListener(AllBookRemarkFragment context) {
		m_ctx = context;
	}

	@Override
	public void onClick(View v) {
		ActivityLauncher.launch(m_ctx.activity, 100);
	}
	private final AllBookRemarkFragment m_ctx;
}
