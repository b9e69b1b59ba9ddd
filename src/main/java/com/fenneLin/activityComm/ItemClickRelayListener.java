package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

/**
 * Forwards a list item click to the clicked row view's own click handling through performClick, so
 * whatever listener that view has set does the work.
 */
final class ItemClickRelayListener implements AdapterView.OnItemClickListener {
    final Activity_StarShareTopic_New owner;

    ItemClickRelayListener(Activity_StarShareTopic_New activity) {
        super();
        this.owner = activity;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        view.performClick();
    }
}
