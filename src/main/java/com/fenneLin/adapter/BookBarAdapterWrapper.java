/*
 * Lets screens replace or extend a BookBarListAdapter's rows and shows those rows by handing every
 * list call to it. The row list is adapter.items itself, so edits made here change the inner
 * adapter too. No edit notifies the list on its own; the caller must call notifyDataSetChanged
 * afterwards.
 */
package com.fenneLin.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenneLin.bookshare.BookShareMeta;

import java.util.List;

/**
 * Holds a BookBarListAdapter and shows its rows; the screens replace or extend the rows through
 * it (setData, updateData) and then call notifyDataSetChanged.
 */
public class BookBarAdapterWrapper extends BaseAdapter {
	public final BookBarListAdapter adapter;

	public BookBarAdapterWrapper(BookBarListAdapter adapter) {
		this.adapter = adapter;
	}

	/** Replaces the rows by the items. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void setData(List items) {
		updateData(items, true);
	}

	/** Adds the items after the rows shown, or in their place when clear is set. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void updateData(List items, boolean clear) {
		// With clear set, the old rows go first. For example, 3 rows plus 2 new items gives 2
		// rows, not 5.
		if (clear)
			adapter.items.clear();
		// The raw list is cast without a check. Items of another type only fail later, when the
		// inner adapter reads them.
		adapter.items.addAll((List<BookShareMeta.MbookBarBaseStyleItem>) items);
	}

	/**
	 * Every count, item, id, view type and view comes straight from the inner adapter, so the two
	 * adapters always agree on positions.
	 */
	@Override
	public int getCount() {
		return adapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return adapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return adapter.getItemId(position);
	}

	@Override
	public int getViewTypeCount() {
		return adapter.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		return adapter.getItemViewType(position);
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		return adapter.getView(position, row, parent);
	}
}
