/*
 * Binds a bar item into a grid cell: the title and subtitle in the current theme's text colors,
 * and a follow label whose click calls owner.focusSmallBar with the bar's target id and its follow
 * state.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.utils.ThemeManager;

import java.util.List;

/**
 * The cells of the all-bars grid (forum_grid_item): a bar's name, its description and its follow
 * button, which asks the owner page to follow or unfollow. A tap elsewhere in the cell opens the
 * bar through the grid's own item listener. Like the other holder adapters, the instance made
 * with the list holds the data and each holder made by createHolder keeps one cell's views.
 */
public final class AllBarGridAdapter extends HolderAdapter {
	final BookBarBaseActivity owner;
	/**
	 * Set only on holder instances made by createHolder; the list instance leaves them null, so
	 * bindData must run on a holder.
	 */
	TextView nameView;
	TextView descView;
	TextView followView;

	@SuppressWarnings("rawtypes")
	public AllBarGridAdapter(Context context, BookBarBaseActivity owner, List list) {
		super(context, list);
		this.owner = owner;
	}

	@Override
	public HolderAdapter createHolder(View view) {
		// The holder is a fresh adapter with no list that shares the context and owner; it carries
		// this one cell's views.
		AllBarGridAdapter holder = new AllBarGridAdapter(context, owner, null);
		holder.nameView = (TextView) view.findViewById(R.id.forum_grid_name);
		holder.descView = (TextView) view.findViewById(R.id.forum_grid_desc);
		holder.followView = (TextView) view.findViewById(R.id.forum_grid_follow);
		return holder;
	}

	@Override
	public void bindData(int position, Object item) {
		final BookShareMeta.MbookBarBaseStyleItem forum = (BookShareMeta.MbookBarBaseStyleItem) item;
		// Only TopForum items carry a follow flag; any other item counts as 0, so its label offers
		// to follow.
		final int focused = forum instanceof BookShareMeta.TopForum ? ((BookShareMeta.TopForum) forum).iFocused : 0;
		// Theme index 1 selects the night colors. Entry 0 colors the name and entry 3 colors the
		// description, so the arrays need at least four entries.
		ThemeManager.ColorItem[] colors = ThemeManager.getThemeIndex() == 1
				? ThemeManager.getInstance().nightTextColors : ThemeManager.getInstance().textColors;
		nameView.setText(forum.iTitle);
		nameView.setTextColor(colors[0].iValue);
		descView.setText(forum.iSubTitle);
		descView.setTextColor(colors[3].iValue);
		// Only exactly 1 reads as followed; any other value shows the follow offer.
		followView.setText(focused == 1 ? "已关注" : "+关注");
		// A new listener is set on every bind and replaces the one from the cell's previous item,
		// so a recycled cell acts on the bar it now shows.
		followView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The state passed is the one captured at bind time; the page decides from it
				// whether to follow or unfollow.
				owner.focusSmallBar(forum.iTargetId, focused);
			}
		});
	}
}
