/*
 * Registers itself as the list's scroll listener and keeps any outside listener aside, forwarding
 * every event to it. Touches are only watched, never consumed: a down at the top records downY,
 * and the matching up decides a refresh. busy gates both kinds of request, while showing controls
 * only the drawn notice.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fenneLin.config.Config;
import com.fenneLin.utils.DensityUtils;

/**
 * A list that asks its PullRefreshListener for data: onRefresh(REFRESH, null) when pulled down
 * from its top, onRefresh(MORE, null) when a scroll ends with its last row shown. While a
 * request runs (until onRefreshComplete) it asks for nothing more; a refresh shows its notice
 * at the top.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {
	public static final int REFRESH = 0;
	public static final int MORE = 1;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint barPaint = new Paint();
	private PullRefreshListener listener;
	private OnScrollListener scrollListener;
	/**
	 * Kept here because ListView wraps the adapter once header or footer rows exist.
	 */
	private ListAdapter adapter;
	private boolean pullEnabled;
	private boolean loadMoreEnabled = true;
	/**
	 * Set by either kind of request and cleared only by onRefreshComplete; a load-more sets it
	 * without the notice.
	 */
	private boolean busy;
	private boolean showing;
	/**
	 * -1 while no pull has started at the top.
	 */
	private float downY = -1;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTextSize(DensityUtils.dip2px(13));
		textPaint.setTextAlign(Paint.Align.CENTER);
		// Calls super's setter, because this class's override only stores an outside listener.
		super.setOnScrollListener(this);
		refreshTheme();
	}

	public void setPullRefreshListener(PullRefreshListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnabled(boolean enabled) {
		pullEnabled = enabled;
	}

	public void setLoadMoreEnabled(boolean enabled) {
		loadMoreEnabled = enabled;
	}

	/** Shows the refresh notice: a request runs until onRefreshComplete. */
	public void setRefreshing() {
		busy = true;
		showing = true;
		invalidate();
	}

	public void onRefreshComplete() {
		busy = false;
		showing = false;
		invalidate();
	}

	public boolean isRefreshing() {
		return busy;
	}

	/** The adapter given to setAdapter, without the header and footer rows. */
	public ListAdapter getListAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		this.adapter = adapter;
		super.setAdapter(adapter);
	}

	/** Adds the view as a header row, taking it out of the layout it is in when detach is set. */
	public void setHeaderView(View header, boolean selectable, boolean detach) {
		// A view still inside another layout cannot be added as a row, so detach removes it first.
		if (detach && header.getParent() instanceof ViewGroup)
			((ViewGroup) header.getParent()).removeView(header);
		addHeaderView(header, null, selectable);
	}

	/** Takes the colours of the current theme, its rows too. */
	public void refreshTheme() {
		textPaint.setColor(Config.ReaderSec.iNightmode ? 0xff808080 : 0xff666666);
		barPaint.setColor(Config.ReaderSec.iNightmode ? 0xff262626 : 0xfff2f2f2);
		// Rebuilds and redraws every row, so the row views pick up the new theme.
		invalidateViews();
	}

	/** The list's screen is shown again: its rows are drawn anew. */
	public void notifyShown(boolean shown) {
		if (shown)
			invalidateViews();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (showing) {
			float h = DensityUtils.dip2px(36);
			canvas.drawRect(0, 0, getWidth(), h, barPaint);
			// Centres the baseline in the bar. ascent is negative, so a 108 px bar with ascent -30
			// and descent 8 puts the baseline at (108 + 30 - 8) / 2 = 65.
			canvas.drawText("正在刷新...", getWidth() / 2f, (h - textPaint.ascent() - textPaint.descent()) / 2, textPaint);
		}
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Outside callers land here, so their listener is stored without replacing this list's own
		// registration.
		scrollListener = l;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View first = getChildAt(0);
			// A pull counts only when the first row rests at the top; otherwise downY is -1.
			downY = getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= getPaddingTop()) ? ev.getY() : -1;
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			// The finger must travel more than 60 dp downward between down and up, which is 180 px
			// at 3 px per dp.
			if (pullEnabled && !busy && listener != null && downY >= 0
					&& ev.getY() - downY > DensityUtils.dip2px(60)) {
				setRefreshing();
				listener.onRefresh(REFRESH, null);
			}
			downY = -1;
		}
		// Always passed on, so the list still scrolls and takes clicks.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		// getCount includes header and footer rows, so the very last of them must be shown. An
		// empty adapter never asks for more.
		if (state == SCROLL_STATE_IDLE && loadMoreEnabled && !busy && listener != null
				&& adapter != null && adapter.getCount() > 0 && getLastVisiblePosition() >= getCount() - 1) {
			busy = true;
			listener.onRefresh(MORE, null);
		}
		if (scrollListener != null)
			scrollListener.onScrollStateChanged(view, state);
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
		if (scrollListener != null)
			scrollListener.onScroll(view, first, visible, total);
	}
}
