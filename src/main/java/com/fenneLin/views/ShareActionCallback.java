/*
 * Both items arrive as plain Objects that the implementer must cast.
 */
package com.fenneLin.views;

/**
 * Hears the items of a list's rows: a sub-item chosen in a row (after the row's own item), or the
 * list left with no rows.
 */
public interface ShareActionCallback {
	void onItemSelected(Object previousItem, Object currentItem);

	void onEmptyCallback();
}
