/*
 * Runs a post search from the search box's editor actions, so that one key press gives one search.
 */
package com.fenneLin.activityComm;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/** Searches the posts on the keyboard's search key, or on Enter's release; a blank keyword is ignored. */
final class PublishSearchActionListener implements TextView.OnEditorActionListener {
	private final PersonPublishMoreFragment fragment;

	PublishSearchActionListener(PersonPublishMoreFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		boolean search = actionId == EditorInfo.IME_ACTION_SEARCH;
		// Returns false for any other action, leaving it to the editor's default handling. When
		// the search action is set, event may be null; this check lets that case through without
		// reading it.
		if (!search && (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER))
			return false;
		String keyword = view.getText().toString().trim();
		// Enter's down event is still consumed (true is returned), but the search runs only on its
		// up event, so one press searches once. For example, the keyword "  ab " becomes "ab" and
		// is searched, while "   " becomes empty and is skipped.
		if ((search || event.getAction() == KeyEvent.ACTION_UP) && keyword.length() > 0)
			fragment.search(keyword, true);
		return true;
	}
}
