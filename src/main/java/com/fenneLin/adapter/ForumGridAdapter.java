/*
 * Shows a HolderAdapter's dataList as rows of one layout. Each new row view gets a holder from
 * createHolder, stored as its tag, and every bind goes through that holder. Both public fields
 * point to the same HolderAdapter.
 */
package com.fenneLin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Shows a HolderAdapter's items, one row view of the layout each, reusing row views with their
 * holders. innerAdapter and factory are the same HolderAdapter.
 */
public class ForumGridAdapter extends BaseAdapter {
	public final HolderAdapter innerAdapter;
	public final HolderAdapter factory;
	private final int layoutId;

	public ForumGridAdapter(HolderAdapter adapter, int layoutId) {
		this.innerAdapter = adapter;
		this.factory = adapter;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		// A null dataList counts as no rows rather than failing.
		return innerAdapter.dataList == null ? 0 : innerAdapter.dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return innerAdapter.dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
			// The holder is made only once per inflated view. Recycled views reuse their tag
			// holder, which binds the new position's item.
			convertView.setTag(innerAdapter.createHolder(convertView));
		}
		((HolderAdapter) convertView.getTag()).bind(position, getItem(position));
		return convertView;
	}
}
