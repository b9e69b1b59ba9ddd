/*
 * Drives one bar's page from a single load call. refresh asks BookShareAPI for the bar page with
 * this page as receiver, and OnNewDataArrived gets task 16 back with the forum and its topics, or
 * task 21 after a follow change. refreshRequested chooses between starting the topics anew and
 * appending after the last subject id, and it is cleared after each answer. Small listener classes
 * call back into the package-visible methods here for back, follow, prompt, list clicks,
 * scrolling, publishing and options.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.R;
import com.fenneLin.adapter.BookBarAdapterWrapper;
import com.fenneLin.adapter.BookBarListAdapter;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.bookshare.BookSharePublishManager;
import com.fenneLin.dialog.ActionSheet;
import com.fenneLin.dialog.AlertDialogBuilder;
import com.fenneLin.dialog.ResultCallback;
import com.fenneLin.image.ImageLoader;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.views.BarPromptView;
import com.fenneLin.views.HeaderBackgroundView;
import com.fenneLin.views.PullRefreshListener;
import com.fenneLin.views.PullToRefreshListView;

import java.util.List;
import java.util.Map;

/**
 * The page of one bar (its forum id under default_intent_key): its name, picture and topics, the
 * follow button, and the publish panel that starts a post in it. Prompt 0 asks to follow the bar,
 * prompt 1 to sign in.
 */
public class Activity_StarShareTopic_SmallBar extends BookBarBaseActivity implements View.OnClickListener, PullRefreshListener {
	static final String[] PROMPTS = { "关注本吧后才能发帖", "登录后才能发帖" };
	/**
	 * 0 when the intent carries no forum id.
	 */
	int forumId;
	/**
	 * Null until the first successful load; before then, toggleFollow sends no request and the
	 * publish button opens nothing.
	 */
	BookShareMeta.TopForum forumInfo;
	/** The bar's name, which the posts started here name as where they go. */
	String creatorStr;
	boolean isFollowed;
	/** Set when the next load starts the topics anew; a load without it continues them. */
	boolean refreshRequested;
	Dialog publishPanel;
	ActionSheet optionSheet;
	HeaderBackgroundView headerBackground;
	ImageView topImageView;
	PullToRefreshListView listView;
	BookBarAdapterWrapper adapter;
	BarPromptView promptView;
	View publishButton;
	private TextView titleView, nameView, descView, followButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smallbar);
		forumId = getIntent().getIntExtra("default_intent_key", 0);
		titleView = (TextView) findViewById(R.id.smallbar_title);
		findViewById(R.id.smallbar_back).setOnClickListener(new SmallBarBackClickListener(this));
		findViewById(R.id.smallbar_more).setOnClickListener(this);
		publishButton = findViewById(R.id.smallbar_publish);
		publishButton.setOnClickListener(this);
		listView = (PullToRefreshListView) findViewById(R.id.smallbar_list);
		View header = LayoutInflater.from(this).inflate(R.layout.smallbar_header, listView, false);
		headerBackground = (HeaderBackgroundView) header.findViewById(R.id.smallbar_header_bg);
		topImageView = (ImageView) header.findViewById(R.id.smallbar_top_image);
		nameView = (TextView) header.findViewById(R.id.smallbar_name);
		descView = (TextView) header.findViewById(R.id.smallbar_desc);
		followButton = (TextView) header.findViewById(R.id.smallbar_follow);
		followButton.setOnClickListener(new SmallBarFollowClickListener(this));
		promptView = (BarPromptView) header.findViewById(R.id.smallbar_prompt);
		promptView.setTexts(PROMPTS);
		promptView.setIndexCallback(new SmallBarIndexCallback(this));
		listView.setHeaderView(header, false, false);
		// Each row carries its item under the bparam tag and uses this page as its click listener,
		// so onClick can open the topic from the row itself.
		adapter = new BookBarAdapterWrapper(new BookBarListAdapter(this, null) {
			@Override
			public View getView(int position, View row, ViewGroup parent) {
				row = super.getView(position, row, parent);
				row.setTag(R.id.bparam, items.get(position));
				row.setOnClickListener(Activity_StarShareTopic_SmallBar.this);
				return row;
			}
		});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new SmallBarItemClickListener(this));
		listView.setOnScrollListener(new SmallBarScrollListener(this));
		listView.setPullRefreshEnabled(true);
		listView.setPullRefreshListener(this);
		publishPanel = new Dialog(this);
		publishPanel.requestWindowFeature(Window.FEATURE_NO_TITLE);
		publishPanel.setContentView(R.layout.smallbar_publish_panel);
		publishPanel.getWindow().setGravity(Gravity.BOTTOM);
		SmallBarPublishClickListener publishListener = new SmallBarPublishClickListener(this);
		// All five publish panel buttons share one listener.
		for (int id : new int[] { R.id.btn_bigpublish, R.id.btn_sharetopic, R.id.btn_review, R.id.btn_bookshare, R.id.btn_bookwent })
			publishPanel.findViewById(id).setOnClickListener(publishListener);
		// The publish manager holds one callback at a time, so opening another bar page replaces
		// this one.
		BookSharePublishManager.getInstance().publishCallback = new SmallBarRefreshCallback(this);
		// The first load is a full one, and the list shows its refreshing state meanwhile.
		refreshRequested = true;
		listView.setRefreshing();
		refresh();
	}

	@Override
	protected void onDestroy() {
		// The callback is cleared only while it is still a SmallBarRefreshCallback, so a callback
		// of another type set since then is left alone.
		if (BookSharePublishManager.getInstance().publishCallback instanceof SmallBarRefreshCallback)
			BookSharePublishManager.getInstance().publishCallback = null;
		// Dismissed here, so the dialog does not outlive the activity's window.
		publishPanel.dismiss();
		super.onDestroy();
	}

	/** Loads the bar and its first topics when refreshRequested is set, else the topics that follow. */
	void refresh() {
		// last stays 0 for a full reload or an empty list. Otherwise it is the subject id of the
		// last loaded topic; for example, if the topics end at id 5731, then 5731 is sent.
		long last = 0;
		if (!refreshRequested && adapter.getCount() > 0)
			last = ((BookShareMeta.MbookBarBaseStyleItem) adapter.getItem(adapter.getCount() - 1)).iSubjectId;
		BookShareAPI.getInstance().GetBookShareSmallBarPage(forumId, refreshRequested, last, this);
	}

	@Override
	public void onRefresh(int type, Object extra) {
		// A pull-down gives REFRESH and reloads everything; any other type continues from the last
		// topic.
		refreshRequested = type == PullToRefreshListView.REFRESH;
		refresh();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public boolean OnNewDataArrived(int task, int ret, Object response, Object... extras) {
		// The list's refreshing state ends on every task 16 answer, before the base class may
		// claim it, so the spinner is always stopped.
		if (task == 16)
			listView.onRefreshComplete();
		// When the base class handles the answer, this page does nothing more with it.
		if (super.OnNewDataArrived(task, ret, response, extras))
			return true;
		if (task == 16) {
			// extras[0] tells updateData whether to replace the topics or append to them.
			boolean clear = (Boolean) extras[0];
			// The flag is cleared on every answer, success or not, so the next load continues
			// unless something sets it again.
			refreshRequested = false;
			if (ret == 0) {
				Map map = (Map) response;
				forumInfo = (BookShareMeta.TopForum) map.get("forum");
				creatorStr = forumInfo.iName;
				// Only iFocused 1 counts as followed.
				isFollowed = forumInfo.iFocused == 1;
				showForum();
				adapter.updateData((List) map.get("topics"), clear);
				adapter.notifyDataSetChanged();
			} else {
				// Integer.MIN_VALUE means there are no more topics; any other non-zero code is
				// reported as a failure.
				Toast.makeText(this, ret == Integer.MIN_VALUE ? "~没有更多数据~" : "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
			}
		} else if (task == 21) {
			// For task 21, extras[0] is itself an array, and its first element is the follow state
			// that was requested.
			boolean focus = (Boolean) ((Object[]) extras[0])[0];
			if (ret == 0) {
				isFollowed = focus;
				forumInfo.iFocused = focus ? 1 : 0;
				// Flags Activity_StarShareTopic_New to refresh after a follow change.
				Activity_StarShareTopic_New.needRefresh = true;
				showForum();
			}
			// The toast names the requested action and its outcome; for example, an unfollow with
			// ret 3 shows 取消关注失败.
			Toast.makeText(this, (focus ? "关注" : "取消关注") + (ret == 0 ? "成功" : "失败"), Toast.LENGTH_SHORT).show();
		}
		return false;
	}

	/** Shows the bar's name, picture and follow state, and the prompt the user needs before posting. */
	private void showForum() {
		titleView.setText(forumInfo.iName);
		nameView.setText(forumInfo.iName);
		descView.setText(forumInfo.iSubTitle);
		followButton.setText(isFollowed ? "已关注" : "关注");
		followButton.setBackgroundColor(isFollowed ? 0xff999999 : 0xff4caf50);
		// The prompt index is 1 when signed out, 0 when signed in but not following, and -1 when
		// no prompt is needed.
		promptView.setIndex(!InforSyn.getInstance().isLogin(this) ? 1 : isFollowed ? -1 : 0);
		// The big-publish button shows only for roles 2 and 3.
		publishPanel.findViewById(R.id.btn_bigpublish).setVisibility(
				forumInfo.iRole == 2 || forumInfo.iRole == 3 ? View.VISIBLE : View.GONE);
		// The portrait URI is set on the image view under the imageloader_uri tag before
		// displayImage is called with that view.
		topImageView.setTag(R.id.imageloader_uri, forumInfo.iPortrait);
		ImageLoader.getInstance().displayImage(topImageView, new SmallBarBitmapRunnable(this));
	}

	/** Follows the bar, or unfollows it when followed; without a user, opens the sign-in first. */
	void toggleFollow(boolean followed) {
		// Sign-in opens with request code 100, and onActivityResult answers it by reloading. When
		// signed in, followed true requests an unfollow and false a follow, and the answer returns
		// as task 21.
		if (!InforSyn.getInstance().isLogin(this))
			FileSynHelper.getInstance().login(this, "all", 100);
		else if (forumInfo != null)
			BookShareAPI.getInstance().BookShareSmallBarFocus(forumId, !followed, this);
	}

	/** Asks what the prompt needs: 0 following the bar, 1 signing in. */
	void showPrompt(final int index) {
		AlertDialogBuilder.create(this, true).setMessage(PROMPTS[index])
				.setButtons(index == 0 ? "关注" : "登录", "取消").show(new ResultCallback() {
					@Override
					public void onResult(int result) {
						// Button 0 is the prompt's action. For both prompts it calls
						// toggleFollow(false), which opens sign-in when signed out and otherwise
						// follows the bar.
						if (result == 0)
							toggleFollow(false);
					}
				});
	}

	/** Option 0 loads the bar anew, option 1 opens the list of posts being sent. */
	void onPostOptionSelected(int option) {
		if (option == 0) {
			refreshRequested = true;
			listView.setRefreshing();
			refresh();
		} else {
			startActivity(new Intent(this, Activity_StarShareTopicTask.class));
		}
	}

	/**
	 * The floating publish button hides while the list scrolls and comes back when it stops.
	 */
	void onListScrolling() {
		publishButton.setVisibility(View.GONE);
	}

	void onListScrollIdle() {
		publishButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.smallbar_more) {
			// A new sheet is built on every tap, placed at the more button's bottom edge.
			optionSheet = new ActionSheet(this, R.layout.smallbar_options, v.getBottom(), true);
			SmallBarOptionClickListener listener = new SmallBarOptionClickListener(this, optionSheet);
			optionSheet.findViewById(R.id.post_option0).setOnClickListener(listener);
			optionSheet.findViewById(R.id.post_option1).setOnClickListener(listener);
			optionSheet.show();
		} else if (v == publishButton) {
			// The publish panel opens only once the bar has loaded.
			if (forumInfo != null)
				publishPanel.show();
		} else if (v.getTag(R.id.bparam) instanceof BookShareMeta.MbookBarBaseStyleItem) {
			gotoTopicDetailMessagePage((BookShareMeta.MbookBarBaseStyleItem) v.getTag(R.id.bparam), v);
		}
	}

	/** Signed in (request 100): loads the bar again, for this user's follow state. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes and cancelled sign-ins change nothing.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			refreshRequested = true;
			refresh();
		}
	}
}
