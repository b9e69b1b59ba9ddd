/*
 * A static helper that gives lists and grids a transparent background and no fading edges.
 */
package com.fenneLin.views;

import android.widget.AbsListView;

/** Settings that every themed list and grid of the app shares. */
public final class GridViewUtils {
	/** The list draws on the screen's own background, without a cache colour or fading edges. */
	public static void applyListTheme(AbsListView list) {
		// A hint of 0 keeps the rows see-through while scrolling as well.
		list.setCacheColorHint(0);
		list.setVerticalFadingEdgeEnabled(false);
		list.setBackgroundColor(0);
	}
}
