/*
 * Works both as a row-data source and as a row holder. ForumGridAdapter and GroupedAdapter ask the
 * data instance for createHolder once per new row view, keep the returned holder as the view's
 * tag, and call bind on it for each position.
 */
package com.fenneLin.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * The rows' data and their holders at once: the instance made with a context and a list holds
 * the data (dataList, also named items) and makes a holder for each row view; each holder keeps
 * one row's views and binds an item into them. ForumGridAdapter shows it.
 */
public abstract class HolderAdapter implements ItemHolderFactory {
	public Context context;
	/**
	 * dataList and items are the same list under two names. Reassigning one of them does not
	 * change the other.
	 */
	@SuppressWarnings("rawtypes")
	public List dataList;
	@SuppressWarnings("rawtypes")
	public List items;

	@SuppressWarnings("rawtypes")
	protected HolderAdapter(Context context, List list) {
		this.context = context;
		this.dataList = list;
		this.items = list;
	}

	@Override
	public abstract HolderAdapter createHolder(View view);

	/** Fills this holder's views with the item; subclasses write it as bind or bindData. */
	@Override
	public void bind(int position, Object item) {
		// bind forwards to bindData, so a subclass can override either one. bindData does nothing
		// by default.
		bindData(position, item);
	}

	public void bindData(int position, Object item) {
	}
}
