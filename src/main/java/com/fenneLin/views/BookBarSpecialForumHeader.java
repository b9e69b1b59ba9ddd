/*
 * A LinearLayout row that fills its two cells, special_forum0 and special_forum1, with the first
 * two forums of a list. Each cell opens its forum page through the hosting BookBarBaseActivity.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.activityComm.BookBarBaseActivity;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.utils.ThemeManager;

import java.util.List;

/**
 * One header row of the all-bars page (activity_star_share_topic_all_bar_header): two special
 * forums side by side, each opening its page when tapped.
 */
public class BookBarSpecialForumHeader extends LinearLayout {
	public BookBarSpecialForumHeader(Context context) {
		super(context);
	}

	public BookBarSpecialForumHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows the two forums of the list; row is this row's place among the header rows. */
	public void bindForums(List<BookShareMeta.MbookBarBaseStyleItem> forums, int row) {
		int[] ids = { R.id.special_forum0, R.id.special_forum1 };
		for (int i = 0; i < ids.length; i++) {
			// The list needs at least two entries; only indexes 0 and 1 are shown.
			final BookShareMeta.MbookBarBaseStyleItem forum = forums.get(i);
			TextView cell = (TextView) findViewById(ids[i]);
			cell.setText(forum.iTitle + "\n" + forum.iSubTitle);
			// The colour follows the theme index at bind time: night text colour 0, else day text
			// colour 0.
			cell.setTextColor(ThemeManager.getThemeIndex() == 1 ? ThemeManager.getInstance().nightTextColors[0].iValue
					: ThemeManager.getInstance().textColors[0].iValue);
			// The click casts the view's context to BookBarBaseActivity, so this row must sit in
			// such an activity; the forum's target id, its title and the tapped view are passed
			// on.
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((BookBarBaseActivity) getContext()).gotoSpecalForumPage(forum.iTargetId, forum.iTitle, v);
				}
			});
		}
	}
}
