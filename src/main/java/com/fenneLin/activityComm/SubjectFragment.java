/*
 * Shows a subject's book list or, when the mode argument is Integer.MIN_VALUE, a list of push
 * messages read from a local file. onCreateView reads the subject id, title and mode from the
 * arguments and builds one of two list types. In push mode it fills that list at once through
 * loadPushMessages; otherwise it asks BookStoreManager for the subject. That request's answer
 * comes back through OnNewDataArrived, which fills or updates the adapter. Selecting an item can
 * start a follow-up request, and currentItem and previousItem tell OnNewDataArrived to merge that
 * answer instead of replacing the list.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.activityManager.BaseFragment;
import com.fenneLin.adapter.BookBarListAdapter;
import com.fenneLin.adapter.HeaderAdapterWrapper;
import com.fenneLin.adapter.ItemAdapterWrapper;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookMeta.MBookStoreStyle;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.json.JsonArray;
import com.fenneLin.json.JsonParser;
import com.fenneLin.net.DataArrivalListener;
import com.fenneLin.utils.DensityUtils;
import com.fenneLin.utils.StoragePaths;
import com.fenneLin.utils.ThemeManager;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PinnedHeaderPullToRefreshListView;
import com.fenneLin.views.PullRefreshListener;
import com.fenneLin.views.PullToRefreshListView;
import com.fenneLin.views.ShareActionCallback;
import org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SubjectFragment extends BaseFragment implements View.OnClickListener,
		DataArrivalListener, ShareActionCallback, PullRefreshListener {
	private long subjectId;
	private PullToRefreshListView listView;
	private NetRequestEmptyView emptyView;
	private String title;
	/**
	 * Set by onItemSelected only when a follow-up request was sent, and cleared after every
	 * handled response, so a non-null currentItem means the next answer belongs to a selection.
	 */
	private BookMeta.MBookStoreStyle currentItem = null, previousItem = null;
	/**
	 * Integer.MIN_VALUE selects push-message mode; any other value is passed unchanged to
	 * requestSubject.
	 */
	private int mode;
	/**
	 * Receives title updates; it must be set before onCreateView for push mode to report the
	 * initial title.
	 */
	private SubjectCallback callback = null;

	public final void setCallback(SubjectCallback cb) {
		callback = cb;
	}

	@Override
	public boolean OnNewDataArrived(int id, int errCode, Object data,
			Object... objects) {
		// Only answers with ids 437 and 441 are handled, but true is returned for every id.
		if (id == 437 || id == 441) {
			listView.onRefreshComplete();
			if (errCode != 0) {
				emptyView.setState(2);
			} else {
				// The first extra object is read as the title; a blank one falls back to the title
				// from the arguments.
				String tmp = (String) objects[0];
				if (callback != null) {
					if (StringUtils.isBlank(tmp))
						tmp = title;
					callback.updateTitle(tmp);
				}
				List<MBookStoreStyle> ms = (List<MBookStoreStyle>) data;
				// An empty result only changes the empty view and leaves any existing adapter
				// contents as they are.
				if (ms.size() <= 0) {
					emptyView.setState(0);
				} else {
					ItemAdapterWrapper adapter = (ItemAdapterWrapper) listView
							.getListAdapter();
					if (adapter != null) {
						// After a selection, the selected group's previous item is removed from
						// the inner adapter and the new items are merged in; otherwise the whole
						// list is replaced.
						if (currentItem != null) {
							adapter.innerAdapter.items.remove(previousItem);
							adapter.mergeItems(ms, true);
						} else
							adapter.setItems(ms);
						adapter.notifyDataSetChanged();
					} else {
						// The first successful answer creates the adapter and registers this
						// fragment as its item callback, which is how onItemSelected gets called.
						adapter = new ItemAdapterWrapper(new BookBarListAdapter(
								context, ms));
						adapter.setItemCallback(this);
						listView.setAdapter(adapter);
					}
				}
			}
			// Cleared whatever the outcome, including errors and empty results, so a failed
			// follow-up does not affect the next answer.
			currentItem = null;
			previousItem = null;
		}
		return true;
	}

	@Override
	public final void onRefresh(int page, Object extra) {
		// page and extra are ignored; every refresh repeats the same subject request.
		BookStoreManager.getInstance().requestSubject(subjectId, mode, this);
	}

	@Override
	public final void onVisibilityChanged(boolean show) {
		listView.setSelector(ThemeManager.getDrawable(R.drawable.v5_uni_item_selector,
				new int[] { 0 }));
		super.onVisibilityChanged(show);
	}

	@Override
	public final void onEmptyCallback() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful result for request 30101 only sets the static flag on BookStore.
		if (requestCode == 30101 && resultCode == Activity.RESULT_OK) {
			BookStore.needRefresh = true;
		}
	}

	@Override
	public void onClick(View view) {
		// Tapping the empty view retries: push mode rereads the file, while other modes resend the
		// request and put the view back into its loading state.
		if (view == emptyView && mode == Integer.MIN_VALUE) {
			loadPushMessages();
		} else if (view == emptyView) {
			BookStoreManager.getInstance().requestSubject(subjectId, mode, this);
			emptyView.setState(1);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.subject_fragment, null);
		subjectId = getArguments().getLong("default_intent_key", 0);
		title = getArguments().getString("default_intent_key2");
		mode = getArguments().getInt("default_intent_key3", 0);
		emptyView = (NetRequestEmptyView) rootView
				.findViewById(R.id.letter_empty);
		emptyView.setOnClickListener(this);
		RelativeLayout relativeLayout = (RelativeLayout) rootView
				.findViewById(R.id.subject_root);
		if (mode == Integer.MIN_VALUE) {
			listView = (PinnedHeaderPullToRefreshListView) LayoutInflater.from(
					context).inflate(R.layout.subject_pinned_list, null);
			listView.setDividerHeight(0);
			listView.setEmptyView(emptyView);
			emptyView.setState(1);

			LayoutInflater mInflater = LayoutInflater.from(context);
			View headerView = mInflater.inflate(R.layout.subject_pinned_header, listView, false);
			((PinnedHeaderPullToRefreshListView) listView)
					.setHeaderOffsets(DensityUtils.dip2px(13.0F), DensityUtils.dip2px(12.0F));
			((PinnedHeaderPullToRefreshListView) listView)
					.setPinnedHeaderView(headerView);
			((PinnedHeaderPullToRefreshListView) listView).initPinnedHeader();

			// Inserted at index 0 so the list sits beneath the other children of the root layout.
			relativeLayout.addView(listView, 0,
					new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
							LayoutParams.FILL_PARENT));
			// The file is read synchronously, so the list is already filled when onCreateView
			// returns.
			loadPushMessages();
			if (callback != null)
				callback.updateTitle(title);
		} else {
			listView = (PullToRefreshListView) LayoutInflater.from(context)
					.inflate(R.layout.subject_list, null);
			listView.setEmptyView(emptyView);
			emptyView.setState(1);
			listView.setDividerHeight(0);
			listView.setPullRefreshListener(this);
			// Pull-down refresh is off and load-more is on, with this fragment as the listener, so
			// onRefresh is reached through load-more.
			listView.setPullRefreshEnabled(false);
			listView.setLoadMoreEnabled(true);
			relativeLayout.addView(listView, 0, new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			BookStoreManager.getInstance().requestSubject(subjectId, mode, this);
		}
		listView.setOnItemClickListener(new ItemClickListener(this));
		// Applies the themed selector once at creation.
		onVisibilityChanged(true);
		return rootView;
	}

	private void loadPushMessages() {
		String msgs = null;
		FileInputStream fis = null;
		String pushMessagePath = StoragePaths.rootPath + "/.iBook_tmp123/pushmsg.txt";
		try {
			File file = new File(pushMessagePath);
			fis = new FileInputStream(file);
			// The buffer is sized from available(), and the loop stops when read returns 0 or -1.
			byte[] buffer = new byte[fis.available()];
			while (fis.read(buffer) > 0) {
			}
			msgs = new String(buffer);
		} catch (Exception e) {
			// unreadable file is treated as having no messages
		}
		if (fis != null) {
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// A missing or unreadable file leaves msgs null and shows the empty state.
		if (msgs == null) {
			emptyView.setState(0);
			return;
		} else {
			try {
				// the file holds comma-terminated JSON objects
				msgs = msgs.substring(0, msgs.length() - 1);
				ArrayList<MBookStoreStyle> msgList = new ArrayList<BookMeta.MBookStoreStyle>();
				JsonParser jsonParser = new JsonParser("{\"items\": [" + msgs
						+ "]}");
				JsonArray items = jsonParser.getJsonArray("items");
				int size = items.length();
				int cnt = 1;
				// keep only the newest 30 entries
				if (size > 30) {
					cnt = size - 30;
					for (int i = cnt - 1; i >= 0; i--) {
						items.remove(i);
					}
					BookStoreManager.saveItems(items, 0, true);
				}
				BookStoreManager.parseItems(items, msgList, 0, 21769, 6, 0, 0, 1);
				cnt = msgList.size();
				if (cnt > 0) {
					ArrayList<MBookStoreStyle> pushMsgList = new ArrayList<BookMeta.MBookStoreStyle>(
							cnt);
					// walk backwards, emitting each group that starts with a style-43 item
					int lastPos = -1, pos = cnt - 1;
					for (int index = pos; index >= 0; index--) {
						if (lastPos == -1)
							lastPos = index;
						if (msgList.get(index).styleType == 43) {
							pushMsgList.addAll(msgList.subList(index, lastPos + 1));
							lastPos = -1;
						}
					}
					// Marks the first item with -1 and the last with 1; with a single item, the
					// second assignment overwrites the first.
					pushMsgList.get(0).groupPosition = -1;
					pushMsgList.get(pushMsgList.size() - 1).groupPosition = 1;
					HeaderAdapterWrapper adapter = (HeaderAdapterWrapper) listView
							.getListAdapter();
					if (adapter != null) {
						adapter.setItems(pushMsgList);
						adapter.notifyDataSetChanged();
					} else {
						adapter = new HeaderAdapterWrapper(
								new BookBarListAdapter(context, pushMsgList));
						listView.setAdapter(adapter);
					}
					// Footer row with a faint translucent background and 6dp horizontal and 12dp
					// vertical padding, holding one themed, centered notice.
					LinearLayout layout = new LinearLayout(context);
					layout.setOrientation(LinearLayout.VERTICAL);
					layout.setBackgroundColor(0x08 << 24);
					layout.setLayoutParams(new android.widget.AbsListView.LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT));
					layout.setGravity(Gravity.CENTER);
					cnt = DensityUtils.dip2px(6.0F);
					layout.setPadding(cnt, cnt * 2, cnt, cnt * 2);
					TextView txtView = new TextView(context);
					txtView.setLayoutParams(new LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT));
					txtView.setGravity(Gravity.CENTER);
					txtView.setTextSize(14.0F);
					txtView.setTextColor(ThemeManager.getInstance().textColors[3].iValue);
					txtView.setText("※保留最近7天记录，好福利千万别错过※");
					layout.addView(txtView);
					listView.addFooterView(layout);
				} else
					emptyView.setState(0);
			} catch (Exception e) {
				emptyView.setState(0);
			}
		}
	}

	@Override
	public final void onItemSelected(Object previousItem, Object currentItem) {
		this.previousItem = (MBookStoreStyle) previousItem;
		this.currentItem = (MBookStoreStyle) currentItem;
		// Only these two matchType/operatorType pairs start a follow-up request, using the
		// selected item's id and mode 0; any other selection clears both fields so the next answer
		// replaces the list.
		if ((this.currentItem.matchType == 2 && this.currentItem.operatorType == 104)
				|| (this.currentItem.matchType == 5 && this.currentItem.operatorType == 4)) {
			BookStoreManager.getInstance().requestSubject(this.currentItem.id, 0, this);
		} else {
			this.previousItem = null;
			this.currentItem = null;
		}
	}

	public final PullToRefreshListView getListView() {
		return listView;
	}
}
