/*
 * Loads the list of bars on open and on every pull-down, and shows it through a
 * BookBarAdapterWrapper. SelectBarItemClickListener and SelectBarConfirmCallback call back into
 * confirmFollowBar, followBar and onBarSelected. onBarSelected is the single way on: it writes the
 * forum id and name into the publish arguments, starts BookBarBookSharePublish and finishes. A
 * follow request's task 21 answer leads there with the bar remembered when the request was sent.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.fenneLin.R;
import com.fenneLin.adapter.BookBarAdapterWrapper;
import com.fenneLin.adapter.BookBarListAdapter;
import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.dialog.AlertDialogBuilder;
import com.fenneLin.views.PullRefreshListener;
import com.fenneLin.views.PullToRefreshListView;

import java.util.List;
import java.util.Map;

/**
 * The screen choosing the book bar to publish in; it receives the publish arguments under
 * "default_intent_key" and hands them on to the publish page with the bar chosen. A bar the user
 * does not follow is followed first, once the user agrees.
 */
public class Activity_StarShare_SelectBar extends BookBarBaseActivity implements PullRefreshListener {
	PullToRefreshListView barListView;
	BookShareMeta.MBookBarPublishArgs args;
	/**
	 * followId and followTitle hold the bar of the pending follow request, because the task 21
	 * answer calls onBarSelected with these fields.
	 */
	private int followId;
	private String followTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_bar);
		args = (BookShareMeta.MBookBarPublishArgs) getIntent().getSerializableExtra("default_intent_key");
		// Opened without arguments, the page still passes fresh empty publish arguments on.
		if (args == null)
			args = new BookShareMeta.MBookBarPublishArgs();
		findViewById(R.id.selectbar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		barListView = (PullToRefreshListView) findViewById(R.id.selectbar_list);
		barListView.setAdapter(new BookBarAdapterWrapper(new BookBarListAdapter(this, null)));
		barListView.setOnItemClickListener(new SelectBarItemClickListener(this));
		// Only pull-down refresh is enabled; each answer replaces the whole list, so there is no
		// load-more.
		barListView.setLoadMoreEnabled(false);
		barListView.setPullRefreshEnabled(true);
		barListView.setPullRefreshListener(this);
		barListView.setRefreshing();
		// The first load takes the same path as a pull-down.
		onRefresh(PullToRefreshListView.REFRESH, null);
	}

	@Override
	public void onRefresh(int type, Object extra) {
		// The refresh type is ignored, and every refresh fetches the full list again.
		BookShareAPI.getInstance().GetBookShareSelectBarList(this);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public boolean OnNewDataArrived(int task, int ret, Object response, Object... extras) {
		// Refreshing ends on any task 22 answer, before the base class may claim it.
		if (task == 22)
			barListView.onRefreshComplete();
		if (super.OnNewDataArrived(task, ret, response, extras))
			return true;
		if (task == 22 && ret == 0) {
			BookBarAdapterWrapper wrapper = (BookBarAdapterWrapper) barListView.getListAdapter();
			// setData replaces the list with the response's forums entry.
			wrapper.setData((List) ((Map) response).get("forums"));
			wrapper.notifyDataSetChanged();
		} else if (task == 22) {
			Toast.makeText(this, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
		} else if (task == 21) {
			// A successful follow selects the remembered bar; a failure leaves the user on this
			// page to pick again.
			if (ret == 0)
				onBarSelected(followId, followTitle);
			else
				Toast.makeText(this, "关注失败", Toast.LENGTH_SHORT).show();
		}
		return false;
	}

	/** Goes on to write the post in the bar, and closes. */
	void onBarSelected(int forumId, String title) {
		args.iForumId = forumId;
		// The bar's name goes into iCreaterStr, the same name the bar page keeps in creatorStr.
		args.iCreaterStr = title;
		startActivity(new Intent(this, BookBarBookSharePublish.class).putExtra("default_intent_key", args));
		finish();
	}

	/** Asks to follow the bar, which posting in it needs. */
	void confirmFollowBar(String title, int forumId) {
		AlertDialogBuilder.create(this, true).setMessage("关注「" + title + "」后才能在吧内发帖，是否关注？")
				.setButtons("关注", "取消").show(new SelectBarConfirmCallback(this, forumId, title));
	}

	/** Follows the bar (flag 0; any other flag unfollows it), then chooses it. */
	void followBar(int forumId, String title, int flag) {
		// Recorded before the request is sent, so the answer can find them.
		followId = forumId;
		followTitle = title;
		BookShareAPI.getInstance().BookShareSmallBarFocus(forumId, flag == 0, this);
	}
}
