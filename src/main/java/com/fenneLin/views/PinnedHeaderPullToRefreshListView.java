/*
 * After each scroll, asks the adapter whether the pinned header should show. When it should, the
 * header is measured, laid out at 0, 0, and drawn over the rows at the offsets.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.fenneLin.adapter.HeaderAdapterWrapper;

/**
 * A PullToRefreshListView that keeps a header view pinned over its top, at the given offsets,
 * showing the group of the first row shown (its adapter a HeaderAdapterWrapper).
 */
public class PinnedHeaderPullToRefreshListView extends PullToRefreshListView {
	private View pinnedHeader;
	private boolean headerShown;
	private int offsetX, offsetY;

	public PinnedHeaderPullToRefreshListView(Context context) {
		this(context, null);
	}

	public PinnedHeaderPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHeaderOffsets(int x, int y) {
		offsetX = x;
		offsetY = y;
	}

	public void setPinnedHeaderView(View header) {
		pinnedHeader = header;
	}

	public View getPinnedHeaderView() {
		return pinnedHeader;
	}

	/** Lets the header follow the rows as they scroll. */
	public void initPinnedHeader() {
		// Goes through PullToRefreshListView's override, which stores and forwards this listener,
		// so the list's own load-more check keeps running.
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int state) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				// first counts header rows, so subtracting them gives the adapter position. With 2
				// headers, first = 5 gives 3, and 0 while a header row is on top.
				updatePinnedHeader(Math.max(0, first - getHeaderViewsCount()));
			}
		});
	}

	private void updatePinnedHeader(int position) {
		// configurePinnedHeader fills the header and returns whether to show it. Without a header
		// view or a HeaderAdapterWrapper, nothing is drawn.
		headerShown = pinnedHeader != null && getListAdapter() instanceof HeaderAdapterWrapper
				&& ((HeaderAdapterWrapper) getListAdapter()).configurePinnedHeader(pinnedHeader, position);
		if (headerShown) {
			// The width is exact and inset by offsetX on both sides, while the header chooses its
			// own height: a 480 px list with offsetX 12 measures it 456 wide.
			int width = getWidth() - 2 * offsetX;
			pinnedHeader.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			pinnedHeader.layout(0, 0, pinnedHeader.getMeasuredWidth(), pinnedHeader.getMeasuredHeight());
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Drawn after the rows so it lies over them, and translated by the offsets because it was
		// laid out at 0, 0.
		if (headerShown) {
			canvas.save();
			canvas.translate(offsetX, offsetY);
			pinnedHeader.draw(canvas);
			canvas.restore();
		}
	}
}
