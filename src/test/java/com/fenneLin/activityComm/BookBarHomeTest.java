/*
 * Drives the book bar page hosted by MainSlidingActivity, opened on tab 2 against ReaderServer. It
 * checks the forum grid, hot rows, banners, failure and retry, search paging, taps that start
 * other activities, and the night theme. open builds the activity and runs pending fragment
 * transactions; loaded then polls until the main list has an adapter and has stopped refreshing.
 * Tests that change the saved server data or the reader.server property put the old value back in
 * finally, so later tests see the usual data.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.TestSupport;
import com.fenneLin.adapter.ForumGridAdapter;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.config.Config;
import com.fenneLin.utils.ThemeManager;
import com.fenneLin.views.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import readerserver.ReaderServer;

import static com.fenneLin.TestSupport.idle;
import static com.fenneLin.TestSupport.drag;
import static com.fenneLin.TestSupport.server;
import static com.fenneLin.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The book bar home on the main screen's tab 2: forums, hot items, banners, search and taps. */
@RunWith(RobolectricTestRunner.class)
public class BookBarHomeTest {
	/**
	 * Server address from setUp. Failure tests point reader.server elsewhere and restore it to
	 * this value.
	 */
	private String base;
	private MainSlidingActivity main;
	private Activity_StarShareTopic_New page;

	@Before
	public void setUp() throws Exception {
		base = server();
	}

	private void open() throws Exception {
		main = Robolectric.buildActivity(MainSlidingActivity.class, new Intent().putExtra("currenttab", 2)).setup().get();
		page = main.bookBarPage;
		// Runs pending fragment transactions at once, so the page's views exist before tests read
		// them.
		main.getSupportFragmentManager().executePendingTransactions();
	}

	private void loaded() throws Exception {
		// An adapter alone is not enough, because the list may still be refreshing. Waiting for
		// both keeps assertions off a half-loaded page.
		until(() -> page.mainListView.getListAdapter() != null && !page.mainListView.isRefreshing());
	}

	private static List<?> forums(Activity_StarShareTopic_New p) {
		// Reaches through ForumGridAdapter to its inner adapter's dataList, which holds the forum
		// entries in cell order.
		return ((ForumGridAdapter) p.forumGridView.getAdapter()).innerAdapter.dataList;
	}

	private static BookShareMeta.MbookBarBaseStyleItem row(PullToRefreshListView l, int i) {
		return (BookShareMeta.MbookBarBaseStyleItem) l.getListAdapter().getItem(i);
	}

	private TextView message(int emptyViewId) {
		// Child 1 of the empty view group is the text view that holds its message. Callers pass
		// the id of the empty view.
		return (TextView) ((ViewGroup) main.findViewById(emptyViewId)).getChildAt(1);
	}

	/**
	 * Scrolls the search list up until it asks for its next page, and waits for the answer.
	 */
	private void scrollToEnd(PullToRefreshListView l) throws Exception {
		// Passes a TopicSubjectListener on the page as the listener that pull restores. Each
		// attempt drags from 10 px above the bottom to 10 px from the top and idles 800 ms so the
		// list can react.
		TestSupport.pull(l, new TopicSubjectListener(page), () -> {
			drag(l, l.getHeight() - 10, 10);
			idle(800);
		});
	}

	@Test
	public void homeLoadsForumsHotItemsAndBannersAndPullRefreshReloads() throws Exception {
		open();
		loaded();
		List<?> grid = forums(page);
		// Ten cells. The last one has iId Integer.MAX_VALUE, and the tap test shows it opens the
		// all-bars page.
		assertEquals(10, grid.size());
		assertEquals("修仙书吧", ((BookShareMeta.TopForum) grid.get(0)).iName);
		assertEquals(1, ((BookShareMeta.TopForum) grid.get(0)).iFocused);
		assertEquals(Integer.MAX_VALUE, ((BookShareMeta.TopForum) grid.get(9)).iId);
		ForumGridAdapter cells = (ForumGridAdapter) page.forumGridView.getAdapter();
		// Renders cell 9 first so its view can be passed back as convertView for cell 1 after cell
		// 1's portrait is cleared. The view with id 10001 must then show portrait_default even
		// though the view is recycled.
		View cell = cells.getView(9, null, page.forumGridView);
		((BookShareMeta.TopForum) grid.get(1)).iPortrait = null;
		ImageView icon = (ImageView) cells.getView(1, cell, page.forumGridView).findViewById(10001);
		assertEquals(R.drawable.portrait_default, shadowOf(icon.getDrawable()).getCreatedFromResId());
		PullToRefreshListView l = page.mainListView;
		assertEquals(2, row(l, 2).iPosition);
		assertEquals("热门书吧动态 - 只推荐你关注的", row(l, 3).iTitle);
		assertEquals("言情书吧本周书单", row(l, 4).iTitle);
		assertEquals(2, page.bannerStyleView.gallery.getBannerCount());
		assertEquals(4, page.mainListView.getHeaderViewsCount());

		JSONObject data = ReaderServer.load("bookshare");
		try {
			// Copies by going through a string, so the edits below leave the saved original intact
			// for the finally block.
			JSONObject changed = new JSONObject(data.toString());
			// Moves the first topic to forum 2 under id 999, so after refresh row 4 shows a
			// different title.
			changed.getJSONArray("topics").getJSONObject(0).put("id", 999).put("forumId", 2);
			ReaderServer.save("bookshare", changed);
			// Waits until the list has child views, so the drag lands on rows.
			until(() -> page.mainListView.getChildCount() > 0);
			// Dragging from y 20 to 700 pulls far enough that refreshing starts at once, as the
			// next assert shows.
			drag(page.mainListView, 20, 700);
			assertTrue(page.mainListView.isRefreshing());
			until(() -> !page.mainListView.isRefreshing());
			assertEquals("修仙小说推荐：凡人流的十本好书", row(l, 4).iTitle);
		} finally {
			ReaderServer.save("bookshare", data);
		}
	}

	@Test
	public void failedLoadShowsFailureThenRetryAndFailedRefreshToasts() throws Exception {
		// Points the app at an address where nothing answers, so every request fails. The address
		// is restored in finally even if the wait times out.
		System.setProperty("reader.server", "http://127.0.0.1:1");
		try {
			open();
			until(() -> page.mainListView.getListAdapter() == null && !page.mainListView.isRefreshing()
					&& "加载失败，点击重试".equals(message(R.id.topic_emptyview).getText().toString()));
		} finally {
			System.setProperty("reader.server", base);
		}
		// After the failure the grid still holds one cell, with iId Integer.MIN_VALUE.
		assertEquals(1, forums(page).size());
		assertEquals(Integer.MIN_VALUE, ((BookShareMeta.TopForum) forums(page).get(0)).iId);
		// Tapping the empty view retries. With the address restored the load succeeds and the
		// empty view is hidden.
		main.findViewById(R.id.topic_emptyview).performClick();
		loaded();
		assertEquals(View.GONE, main.findViewById(R.id.topic_emptyview).getVisibility());
		// Breaks the address again after a good load, so only the pull refresh fails. It shows a
		// toast rather than the failure view.
		System.setProperty("reader.server", "http://127.0.0.1:1");
		try {
			until(() -> page.mainListView.getChildCount() > 0);
			drag(page.mainListView, 20, 700);
			until(() -> "获取数据失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			System.setProperty("reader.server", base);
		}
	}

	@Test
	public void searchShowsSectionsPagesAfterLastSubjectAndClosesOnBack() throws Exception {
		open();
		loaded();
		page.searchButton.performClick();
		assertEquals(View.VISIBLE, page.searchPanel.getVisibility());
		assertEquals(View.GONE, page.tabIndicator.getVisibility());
		// An input of only spaces starts no search, since searchKeyword stays null. The padded
		// keyword below does start one.
		page.searchInput.setText("   ");
		page.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertNull(page.searchKeyword);
		page.searchInput.setText(" 修仙 ");
		page.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(View.GONE, page.searchResultContainer.getVisibility());
		// Waits for rows to be laid out, not only for the adapter to appear.
		until(() -> page.searchListView.getListAdapter() != null && page.searchListView.getChildCount() > 3);
		PullToRefreshListView l = page.searchListView;
		// Eight items: a forum section heading, a TopForum, a topic section heading, then subject
		// rows ending with 107.
		assertEquals(8, l.getListAdapter().getCount());
		assertEquals("小吧搜索结果", row(l, 0).iTitle);
		assertTrue(row(l, 1) instanceof BookShareMeta.TopForum);
		assertEquals("帖子搜索结果", row(l, 2).iTitle);
		assertEquals(107, row(l, 7).iSubjectId);

		// The first scroll to the end adds three rows (8 to 11), ending with subject 101. The
		// second adds nothing, so the count stays the same and the no-more toast shows.
		scrollToEnd(l);
		assertEquals(11, l.getListAdapter().getCount());
		assertEquals(101, row(l, 10).iSubjectId);
		scrollToEnd(l);
		until(() -> "~没有更多数据~".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(11, l.getListAdapter().getCount());

		// A keyword with no matches empties the list and shows the no-result text in the search
		// empty view.
		page.searchInput.setText("没有这个词");
		page.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		until(() -> l.getListAdapter().getCount() == 0
				&& "无搜索结果".equals(message(R.id.topic_search_emptyview).getText().toString()));

		// Back is consumed while search is open: the panel hides, the results container shows
		// again, and the input is cleared.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(View.GONE, page.searchPanel.getVisibility());
		assertEquals(View.VISIBLE, page.searchResultContainer.getVisibility());
		assertEquals("", page.searchInput.getText().toString());
	}

	@Test
	public void tapsOpenForumMenuAndPersonalPageAndResultReloadsOnce() throws Exception {
		open();
		loaded();
		ShadowActivity shadow = shadowOf(main);
		// Tapping cell 1 starts the small bar page for a result, with request code 101 and
		// default_intent_key 2.
		page.forumGridView.performItemClick(null, 1, 1);
		ShadowActivity.IntentForResult opened = shadow.getNextStartedActivityForResult();
		// getNextStartedActivityForResult and getNextStartedActivity read separate lists. Popping
		// the same launch from both lets the next call see the all-bars launch.
		assertEquals(opened.intent, shadow.getNextStartedActivity());
		assertEquals(Activity_StarShareTopic_SmallBar.class.getName(), opened.intent.getComponent().getClassName());
		assertEquals(2, opened.intent.getIntExtra("default_intent_key", 0));
		assertEquals(101, opened.requestCode);
		// Cell 9, the Integer.MAX_VALUE entry, opens the all-bars page instead.
		page.forumGridView.performItemClick(null, 9, 9);
		assertEquals(Activity_StarShareTopicAllBar.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

		// The add-follow view opens the right sliding menu.
		page.addFollowView.performClick();
		assertTrue(main.slidingDelegate.isRightMenuShown());
		assertEquals("订阅书吧", ((TextView) main.findViewById(R.id.right_menu_title)).getText().toString());

		// Lets 2.5 s pass before tapping. Two taps in a row start the personal page only once, as
		// the null afterwards proves.
		idle(2500);
		page.portraitView.performClick();
		page.portraitView.performClick();
		assertEquals(Activity_StarShareTopicPersonal.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		assertNull(shadow.getNextStartedActivity());

		// A result from the forum page reloads the list only while needRefresh is set, and it
		// clears the flag. The second result, with the flag false, starts no refresh.
		Activity_StarShareTopic_New.needRefresh = true;
		shadow.receiveResult(opened.intent, Activity.RESULT_OK, null);
		assertFalse(Activity_StarShareTopic_New.needRefresh);
		assertTrue(page.mainListView.isRefreshing());
		loaded();
		shadow.receiveResult(opened.intent, Activity.RESULT_OK, null);
		assertFalse(page.mainListView.isRefreshing());
	}

	@Test
	public void themeChangeRecoloursRowsAndDividerKeepingData() throws Exception {
		open();
		loaded();
		// Counts the rows before the theme change, to show that recolouring keeps the data.
		int rows = page.mainListView.getListAdapter().getCount();
		try {
			// Night mode is a static config flag, so finally resets it to keep other tests in day
			// mode.
			Config.ReaderSec.iNightmode = true;
			page.onThemeChanged(false);
			// Scrolls to position 4 so a recoloured row is laid out as child 0. Its title must use
			// the first night text colour.
			page.mainListView.setSelection(4);
			until(() -> page.mainListView.getFirstVisiblePosition() == 4 && page.mainListView.getChildCount() > 0);
			assertEquals(rows, page.mainListView.getListAdapter().getCount());
			assertEquals(0xff9a4a3a, page.hotDivider.getCurrentTextColor());
			TextView title = (TextView) page.mainListView.getChildAt(0).findViewById(R.id.bookbar_title);
			assertEquals(ThemeManager.getInstance().nightTextColors[0].iValue, title.getCurrentTextColor());
		} finally {
			Config.ReaderSec.iNightmode = false;
		}
	}
}
