/*
 * Keeps two lists of tags. items is the tag set as edited, and shown is what the grid displays. A
 * removal edits both lists and refreshes at once. An addition edits only items, so the grid stays
 * unchanged until refreshItems copies items into shown, which lets a moving tag land before it
 * appears.
 */
package com.fenneLin.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The tags of one grid. A tag added arrives in the grid only at refreshItems (after its move
 * animation); a tag removed leaves at once.
 */
public class TagAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * items is the edited tag order that getItems hands out.
	 */
	private final ArrayList<String> items = new ArrayList<String>();
	/**
	 * shown is the grid's content, and it is what positions refer to.
	 */
	private final ArrayList<String> shown = new ArrayList<String>();
	private boolean modified;

	public TagAdapter(Context context, List<String> tags) {
		this.context = context;
		items.addAll(tags);
		shown.addAll(tags);
	}

	/** Adds the tag at the index (-1: at the end); it shows at the next refreshItems. */
	public void addItem(String tag, int index) {
		// Nothing is notified here, so a tag added appears only when refreshItems is called.
		items.add(index < 0 ? items.size() : index, tag);
	}

	public void removeItemAt(int position) {
		// The tag at the grid position is removed from items by value. With duplicate tags, the
		// first equal one in items goes.
		items.remove(shown.remove(position));
		notifyDataSetChanged();
	}

	public void refreshItems() {
		shown.clear();
		shown.addAll(items);
		notifyDataSetChanged();
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	public List<String> getItems() {
		// This returns the live list, so a caller's edits change this adapter's contents.
		return items;
	}

	@Override
	public int getCount() {
		return shown.size();
	}

	@Override
	public String getItem(int position) {
		return shown.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView v = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		v.setGravity(Gravity.CENTER);
		// The padding is in pixels, not density-scaled, so tags look smaller on dense screens.
		v.setPadding(8, 16, 8, 16);
		v.setBackgroundColor(0xffe3eefa);
		v.setTextColor(0xff333333);
		v.setText(shown.get(position));
		return v;
	}
}
