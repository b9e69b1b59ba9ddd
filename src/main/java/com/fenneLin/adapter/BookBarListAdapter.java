/*
 * Turns a mixed list of book-bar items and bookstore items into list rows. getItemViewType sorts
 * each item into HEADER, BAR or TOPIC, and getView inflates the header or row layout to match.
 * getView then fills in texts and colours taken from ThemeManager's day or night text colours,
 * chosen by Config.ReaderSec.iNightmode. Bookstore items go to storeRow instead. Bar rows let the
 * bar list pages follow or unfollow a bar through BookBarBaseActivity.focusSmallBar. Rows are
 * recycled, so every view a row type may change is set again on each bind.
 */
package com.fenneLin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.activityComm.Activity_StarShare_SelectBar;
import com.fenneLin.activityComm.BookBarBaseActivity;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.Config;
import com.fenneLin.image.ImageLoader;
import com.fenneLin.utils.ThemeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a book-bar list, one row view per item style: section headers (style 0), bars
 * (style 4) and topics (any other style), each with the item's texts in the theme's colours.
 */
public class BookBarListAdapter extends BaseAdapter {
	/**
	 * These are the view types, and they must stay within 0 to 2 because getViewTypeCount returns
	 * 3.
	 */
	static final int HEADER = 0, BAR = 1, TOPIC = 2;
	protected final Context context;
	public List<BookShareMeta.MbookBarBaseStyleItem> items;

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public BookBarListAdapter(Context context, List list) {
		this.context = context;
		// The list passed in is copied, so later edits through the wrappers never touch the
		// caller's list. A null list gives an empty adapter.
		this.items = list == null ? new ArrayList() : new ArrayList(list);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// The list is read raw because it can also hold BookMeta.MBookStoreStyle objects, which
		// the wrappers add. An unchecked get would fail on those objects.
		Object o = ((List<?>) items).get(position);
		if (o instanceof BookMeta.MBookStoreStyle)
			return ((BookMeta.MBookStoreStyle) o).styleType == 43 ? HEADER : TOPIC;
		int style = items.get(position).iStyle;
		// Examples: iStyle 0 gives HEADER, 4 gives BAR, and 8 or 24 give TOPIC.
		return style == 0 ? HEADER : style == 4 ? BAR : TOPIC;
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		if (((List<?>) items).get(position) instanceof BookMeta.MBookStoreStyle)
			return storeRow((BookMeta.MBookStoreStyle) ((List<?>) items).get(position), row, parent);
		BookShareMeta.MbookBarBaseStyleItem item = items.get(position);
		int type = getItemViewType(position);
		// A recycled row always matches the type, because the list reuses rows by view type. BAR
		// and TOPIC share the row layout.
		if (row == null)
			row = LayoutInflater.from(context).inflate(type == HEADER ? R.layout.item_bookbar_header
					: R.layout.item_bookbar_row, parent, false);
		boolean night = Config.ReaderSec.iNightmode;
		// Colour indices used below: 0 is a row title, 1 is content, 2 is a header title and 3 is
		// a subtitle.
		ThemeManager.ColorItem[] colors = night ? ThemeManager.getInstance().nightTextColors
				: ThemeManager.getInstance().textColors;
		TextView title = (TextView) row.findViewById(R.id.bookbar_title);
		TextView sub = (TextView) row.findViewById(R.id.bookbar_subtitle);
		title.setTextColor(colors[type == HEADER ? 2 : 0].iValue);
		sub.setTextColor(colors[3].iValue);
		if (type == HEADER) {
			title.setText(item.iTitle);
			sub.setText(item.iSubTitle);
			// iBg 1 gives a header a light grey band, or a dark one at night. Any other value sets
			// 0, which is transparent and clears a band left by a reused row.
			row.setBackgroundColor(((BookShareMeta.MbookBarStyle_0Item) item).iBg == 1
					? (night ? 0xff262626 : 0xfff2f2f2) : 0);
			return row;
		}
		TextView content = (TextView) row.findViewById(R.id.bookbar_content);
		ImageView icon = (ImageView) row.findViewById(R.id.bookbar_icon);
		content.setTextColor(colors[1].iValue);
		if (item instanceof BookShareMeta.TopForum) {
			final BookShareMeta.TopForum forum = (BookShareMeta.TopForum) item;
			title.setText(forum.iName);
			content.setText(item.iSubTitle);
			// By default the subtitle shows the followed label only for a followed bar.
			sub.setText(forum.iFocused == 1 ? "已关注" : "");
			if (context instanceof BookBarBaseActivity && !(context instanceof Activity_StarShare_SelectBar)) {
				// The bar list pages follow or unfollow a bar from its row; the page choosing a bar
				// to post in follows it when it is chosen.
				sub.setText(forum.iFocused == 1 ? "取消关注" : "+关注");
				// The click hands over the bar's id and its follow state as it was when the row
				// was bound.
				sub.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((BookBarBaseActivity) context).focusSmallBar(forum.iId, forum.iFocused);
					}
				});
			}
			icon.setVisibility(View.VISIBLE);
			// The default portrait is set before loading starts, so a recycled row never shows the
			// previous bar's picture while the image at the tagged address loads.
			icon.setImageResource(R.drawable.portrait_default);
			icon.setTag(R.id.imageloader_uri, forum.iPortrait);
			ImageLoader.getInstance().displayImage(icon);
		} else {
			title.setText(item.iTitle);
			content.setText(item.iContent);
			// Styles 24 and 8 get no byline. Every other topic shows forum, author and reply count
			// separated by dots, for example "Forum · Author · 12 回复".
			sub.setText(item.iStyle == 24 || item.iStyle == 8 ? "" : item.iForumName + " · " + item.iAuthor + " · " + item.iReplyCount + " 回复");
			// The icon is hidden again because a recycled row may last have shown a bar's
			// portrait.
			icon.setVisibility(View.GONE);
		}
		return row;
	}

	/** A bookstore item: a push message's head (style 43) as a header, any other as a row. */
	private View storeRow(BookMeta.MBookStoreStyle item, View row, ViewGroup parent) {
		// Style 43 is a header and uses the header layout's title and subtitle. Any other style is
		// a row whose description goes in the content view.
		boolean head = item.styleType == 43;
		if (row == null)
			row = LayoutInflater.from(context).inflate(head ? R.layout.item_bookbar_header
					: R.layout.item_bookbar_row, parent, false);
		ThemeManager.ColorItem[] colors = Config.ReaderSec.iNightmode ? ThemeManager.getInstance().nightTextColors
				: ThemeManager.getInstance().textColors;
		TextView title = (TextView) row.findViewById(R.id.bookbar_title);
		title.setText(item.title);
		title.setTextColor(colors[head ? 2 : 0].iValue);
		TextView desc = (TextView) row.findViewById(head ? R.id.bookbar_subtitle : R.id.bookbar_content);
		desc.setText(item.desc);
		desc.setTextColor(colors[head ? 3 : 1].iValue);
		// Rows clear the subtitle and hide the icon, both of which may be left over from a
		// book-bar item bound to the same recycled row.
		if (!head) {
			((TextView) row.findViewById(R.id.bookbar_subtitle)).setText("");
			row.findViewById(R.id.bookbar_icon).setVisibility(View.GONE);
		}
		return row;
	}
}
