/*
 * Watches a scrolling grid. Once the grid comes to rest with its last item visible, it marks the
 * reader's data as loaded and asks the reader to load its resources.
 */
package com.fenneLin.activityComm;

import android.widget.AbsListView;

/** Asks the store once for more when the user scrolls the grid to its end. */
final class GridScrollListener implements AbsListView.OnScrollListener {
	private final ExtraReader reader;

	GridScrollListener(ExtraReader reader) {
		this.reader = reader;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Checks only when scrolling stops, and an empty grid never triggers. dataLoaded is set
		// before loading starts, so later stops at the end do not ask again while it stays set.
		if (scrollState == SCROLL_STATE_IDLE && !reader.dataLoaded && view.getCount() > 0
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			ExtraReader.markDataLoaded(reader);
			reader.loadResources();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
