/*
 * An ExpandableListView whose pulling is only the platform's over-scroll, switched by
 * setPullEnabled; no refresh is requested here.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/** An expandable list that can be pulled past its ends while pulling is enabled. */
public class PullToRefreshExpandableListView extends ExpandableListView {
	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Readies the list: no cache colour behind its rows, pulling enabled. */
	public void setupList() {
		setCacheColorHint(0);
		setPullEnabled(true);
	}

	public void setPullEnabled(boolean enabled) {
		// OVER_SCROLL_NEVER stops the list moving past its first or last row.
		setOverScrollMode(enabled ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
	}
}
