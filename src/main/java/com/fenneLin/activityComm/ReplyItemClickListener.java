/*
 * Sends taps on comment rows to the same handler that opens posts, so rows are checked and opened
 * by the same style rules.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

/** Opens the post that the tapped comment is on, as a tap on a post does. */
final class ReplyItemClickListener implements AdapterView.OnItemClickListener {
	private final PublishItemClickListener opener;

	ReplyItemClickListener(PersonReplyMoreFragment fragment) {
		// A new opener is created for each listener, bound to the reply fragment, which it uses to
		// start screens and return picks.
		opener = new PublishItemClickListener(fragment);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		opener.onItemClick(parent, view, position, id);
	}
}
