/*
 * Turns a tap on a post list row into one of two actions: on the pick page it hands the chosen
 * post back to the caller, and otherwise it opens that post's detail screen.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.activityManager.BaseFragment;
import com.fenneLin.bookshare.BookShareMeta;

/**
 * Opens the tapped post. On the pick page (rows of style 23) the post is the pick: the page closes
 * handing it back (default_intent_key its id, default_intent_key2 its title). Otherwise the
 * post's page opens.
 * Headers (style 0) and message rows (style 24) are no posts.
 */
final class PublishItemClickListener implements AdapterView.OnItemClickListener {
	private final BaseFragment fragment;

	PublishItemClickListener(BaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object o = parent.getItemAtPosition(position);
		// Header, footer or other rows whose item is not a style item are ignored.
		if (!(o instanceof BookShareMeta.MbookBarBaseStyleItem))
			return;
		BookShareMeta.MbookBarBaseStyleItem item = (BookShareMeta.MbookBarBaseStyleItem) o;
		if (item.iStyle == 0 || item.iStyle == 24)
			return;
		// Style 23 rows appear only on the pick page. The caller receives RESULT_OK with the
		// subject id and title, and this page closes instead of opening the post.
		if (item.iStyle == 23) {
			fragment.activity.setResult(Activity.RESULT_OK, new Intent().putExtra("default_intent_key", item.iSubjectId)
					.putExtra("default_intent_key2", item.iTitle));
			fragment.activity.finish();
			return;
		}
		// Started from the fragment, so any result comes back through the fragment.
		fragment.startActivity(Activity_StarShareTopicDetail.intentFor(fragment.activity, item));
	}
}
