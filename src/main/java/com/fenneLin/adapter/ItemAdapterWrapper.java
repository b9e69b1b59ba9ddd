/*
 * Shows a BookBarListAdapter's items and adds a strip of sub-item tabs below any bookstore item
 * that has sub-items. Tapping a tab records the row's index and hands the item and the sub-item to
 * the ShareActionCallback. The next mergeItems with atChoice set inserts its items at that index.
 * setItems and every merge reset the choice. notifyDataSetChanged also tells the callback when the
 * list has become empty.
 */
package com.fenneLin.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.utils.DensityUtils;
import com.fenneLin.utils.ThemeManager;
import com.fenneLin.views.ShareActionCallback;

import java.util.List;

/**
 * Shows the bookstore items of a BookBarListAdapter, which the screen replaces (setItems) or
 * extends (mergeItems). A row whose item has sub-items shows them in a strip below it; choosing
 * one hands the row's item and the sub-item to the callback, and the items merged next take the
 * row's place. The callback also hears when no rows are left.
 */
public class ItemAdapterWrapper extends BaseAdapter {
	public final BookBarListAdapter innerAdapter;
	private ShareActionCallback callback;
	/** The row of the last choice, where merged items go; -1 for after the rows. */
	private int choicePosition = -1;

	public ItemAdapterWrapper(BookBarListAdapter adapter) {
		innerAdapter = adapter;
	}

	public void setItemCallback(ShareActionCallback callback) {
		this.callback = callback;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void setItems(List items) {
		innerAdapter.items.clear();
		innerAdapter.items.addAll(items);
		// A new list invalidates the old choice, because its index no longer refers to the same
		// row.
		choicePosition = -1;
	}

	/** Adds the items where the last chosen row stood (atChoice), or else after the rows. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void mergeItems(List items, boolean atChoice) {
		int at = innerAdapter.items.size();
		// The chosen index is used only while it still falls inside the list. For example, with 10
		// rows and a choice at 3, the new items take positions 3 onwards and the chosen row moves
		// down. Without a choice, they go after row 9.
		if (atChoice && choicePosition >= 0 && choicePosition < at)
			at = choicePosition;
		innerAdapter.items.addAll(at, items);
		// Each choice is used for one merge only.
		choicePosition = -1;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// The check runs after every notify. The callback hears onEmptyCallback each time the list
		// is refreshed empty, not only the first time.
		if (getCount() == 0 && callback != null)
			callback.onEmptyCallback();
	}

	@Override
	public int getCount() {
		return innerAdapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return innerAdapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// One view type is added beyond the inner adapter's, for rows with sub-items. Their views
		// are built differently, so they must not be recycled into plain rows.
		return innerAdapter.getViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// A row with sub-items takes the extra type, whose number equals the inner type count.
		// With 3 inner types, it is type 3.
		return subItems(position).isEmpty() ? innerAdapter.getItemViewType(position)
				: innerAdapter.getViewTypeCount();
	}

	private List<BookMeta.MBookStoreStyle> subItems(int position) {
		Object item = getItem(position);
		return item instanceof BookMeta.MBookStoreStyle ? ((BookMeta.MBookStoreStyle) item).subItems
				: java.util.Collections.<BookMeta.MBookStoreStyle> emptyList();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		List<BookMeta.MBookStoreStyle> subs = subItems(position);
		if (subs.isEmpty())
			return innerAdapter.getView(position, convertView, parent);
		final Object item = getItem(position);
		LinearLayout box = new LinearLayout(parent.getContext());
		box.setOrientation(LinearLayout.VERTICAL);
		// The inner row is made fresh with no recycled view. The box is also rebuilt on every
		// call, so convertView is never reused for these rows.
		box.addView(innerAdapter.getView(position, null, box));
		LinearLayout strip = new LinearLayout(parent.getContext());
		int pad = DensityUtils.dip2px(10);
		strip.setPadding(pad, 0, pad, pad);
		for (final BookMeta.MBookStoreStyle sub : subs) {
			TextView tab = new TextView(parent.getContext());
			tab.setText(sub.title);
			tab.setPadding(pad, pad / 2, pad, pad / 2);
			tab.setTextColor(ThemeManager.getInstance().textColors[4].iValue);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The index is looked up at tap time, so it is still right after rows were
					// added above. If the item has left the list, indexOf gives -1 and the next
					// merge appends.
					choicePosition = innerAdapter.items.indexOf(item);
					if (callback != null)
						callback.onItemSelected(item, sub);
				}
			});
			strip.addView(tab);
		}
		box.addView(strip);
		return box;
	}
}
