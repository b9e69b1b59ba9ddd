/*
 * Opens the post search on the pick page: it swaps the search bar and title for the search layout,
 * focuses the box and asks for the soft keyboard.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Opens the post search of the pick page: the search box takes the title's place, the keyboard opens. */
final class PublishSearchBarClickListener implements View.OnClickListener {
	private final PersonPublishMoreFragment fragment;

	PublishSearchBarClickListener(PersonPublishMoreFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View searchBar) {
		// Hides the tapped search bar itself, along with the title, so that only the search layout
		// holds that space.
		searchBar.setVisibility(View.GONE);
		fragment.titleView.setVisibility(View.GONE);
		fragment.searchLayout.setVisibility(View.VISIBLE);
		// The box must have focus before showSoftInput, which shows the keyboard for the focused
		// view.
		fragment.searchEdit.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// No keyboard is requested when the system returns no input method service.
		if (inputManager != null)
			inputManager.showSoftInput(fragment.searchEdit, 0);
	}
}
