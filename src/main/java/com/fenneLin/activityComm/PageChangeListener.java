/*
 * Copies the pager's selected page into the resource screen's currentPage field, so other code can
 * read which page is shown.
 */
package com.fenneLin.activityComm;

import android.support.v4.view.ViewPager;

/** Keeps the resource screen's current page. */
final class PageChangeListener implements ViewPager.OnPageChangeListener {
	private final ExtraReader reader;

	PageChangeListener(ExtraReader reader) {
		this.reader = reader;
	}

	@Override
	public void onPageSelected(int position) {
		// Runs only when a page becomes selected. Scrolling between pages does not change
		// currentPage until the new page settles.
		reader.currentPage = position;
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
