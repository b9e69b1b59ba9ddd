/*
 * Handles taps on child rows of an expandable remark list: in the fragment's edit mode the group
 * and child positions go to selectRemarksFor and the tap is consumed.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.ExpandableListView;

final class RemarkChildClickListener implements ExpandableListView.OnChildClickListener
{
	RemarkChildClickListener(AllBookRemarkFragment context) {		
		m_ctx = context;
	}
	
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		if(m_ctx.editMode)
		{
        	AllBookRemarkFragment.selectRemarksFor(m_ctx, groupPosition, childPosition);
        	return true;
		}
		return false;
	}

	
	private final AllBookRemarkFragment m_ctx;
}
