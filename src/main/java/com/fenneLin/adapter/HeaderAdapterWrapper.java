/*
 * Fills the list's pinned header from the rows: the header takes the title of the group the
 * visible row belongs to. A group starts at a bookstore item of style 43.
 */
package com.fenneLin.adapter;

import android.view.View;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.bookstore.BookMeta;

/**
 * An ItemAdapterWrapper whose rows come in groups, each headed by a style-43 item; the list's
 * pinned header shows the title of the group that a row is in.
 */
public class HeaderAdapterWrapper extends ItemAdapterWrapper {
	public HeaderAdapterWrapper(BookBarListAdapter adapter) {
		super(adapter);
	}

	/** Shows the title of the row's group in the header; false when the row is in none. */
	public boolean configurePinnedHeader(View header, int position) {
		// The scan walks backwards to the nearest style-43 item. The start is clamped to the last
		// row, so a position past the end uses the last group. With position 5 and a head at 2,
		// the header shows item 2's title.
		for (int i = Math.min(position, getCount() - 1); i >= 0; i--) {
			Object item = getItem(i);
			if (item instanceof BookMeta.MBookStoreStyle && ((BookMeta.MBookStoreStyle) item).styleType == 43) {
				((TextView) header.findViewById(R.id.subject_header_title)).setText(((BookMeta.MBookStoreStyle) item).title);
				return true;
			}
		}
		return false;
	}
}
