/*
 * Turns a list item click into performClick on the row view, so the row's own click listener, if
 * set, handles the tap.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class SmallBarItemClickListener implements AdapterView.OnItemClickListener
{
	SmallBarItemClickListener( Activity_StarShareTopic_SmallBar context) {
	    m_context = context;
	}
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        view.performClick();
    }
    private final Activity_StarShareTopic_SmallBar m_context;
}
