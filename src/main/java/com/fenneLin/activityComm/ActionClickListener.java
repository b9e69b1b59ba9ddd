/*
 * Unboxes the clicked view's Integer tag and passes it, with the reader, to
 * ExtraReader.onGridItemAction; whoever binds the cell must set an Integer tag.
 */
package com.fenneLin.activityComm;

import android.view.View;

/** A cell's action button: downloads, installs or applies the cell's resource (its position is the tag). */
final class ActionClickListener implements View.OnClickListener {
	private final ExtraReader reader;

	ActionClickListener(ExtraReader reader) {
		this.reader = reader;
	}

	@Override
	public void onClick(View v) {
		ExtraReader.onGridItemAction(reader, (Integer) v.getTag());
	}
}
