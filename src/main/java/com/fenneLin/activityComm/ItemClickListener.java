/*
 * Turns a tap on a bookstore row into an intent started from the fragment, so the fragment itself
 * receives the answer under request 30101.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.bookstore.BookMeta;

import org.apache.commons.lang3.StringUtils;

/**
 * Opens what a bookstore row's item points to, for result 30101: its link when it has one, else
 * the subject of its id.
 */
final class ItemClickListener implements AdapterView.OnItemClickListener {
	private final SubjectFragment fragment;

	ItemClickListener(SubjectFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object o = parent.getItemAtPosition(position);
		// Headers and any other non-store object at that position are ignored.
		if (!(o instanceof BookMeta.MBookStoreStyle))
			return;
		BookMeta.MBookStoreStyle item = (BookMeta.MBookStoreStyle) o;
		Intent intent;
		// isNotEmpty treats null and "" alike. A url wins, and the id and title then go unused.
		if (StringUtils.isNotEmpty(item.url)) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.url));
		} else {
			intent = new Intent(fragment.getActivity(), Activity_BookStoreSubject.class);
			intent.putExtra("default_intent_key", item.id);
			intent.putExtra("default_intent_key2", item.title);
		}
		// Started through the fragment so that its own onActivityResult gets the 30101 answer.
		fragment.startActivityForResult(intent, 30101);
	}
}
