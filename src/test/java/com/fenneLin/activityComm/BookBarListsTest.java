/*
 * Opens each book bar list activity against ReaderServer and checks grids, headers, paging through
 * onRefresh(1, null), and following with and without a signed-in user. It also checks the failure,
 * retry and empty views. start builds the activity and waits for the first finished answer, and
 * list, row and tapRow then reach its normal_listview. Following sets the static
 * Activity_StarShareTopic_New.needRefresh, so tests reset it. Tests that change the saved data
 * restore it in finally.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.baidu.oauth.BaiduLoginActivity;
import com.fenneLin.R;
import com.fenneLin.TestSupport;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.views.BookBarSpecialForumHeader;
import com.fenneLin.views.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import readerserver.ReaderServer;

import static com.fenneLin.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The book bar lists: all bars, a category's topics, discovery; following; empty and failed answers. */
@RunWith(RobolectricTestRunner.class)
public class BookBarListsTest {
	private String base;

	@Before
	public void setUp() throws Exception {
		base = TestSupport.server();
	}

	/**
	 * Waits until the list has an adapter and has stopped refreshing, so callers read a finished
	 * first page.
	 */
	private static <T extends Activity> T start(Class<T> cls, Intent intent) throws Exception {
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		PullToRefreshListView l = list(a);
		until(() -> l.getListAdapter() != null && !l.isRefreshing());
		return a;
	}

	private static PullToRefreshListView list(Activity a) {
		return (PullToRefreshListView) a.findViewById(R.id.normal_listview);
	}

	private static BookShareMeta.MbookBarBaseStyleItem row(Activity a, int i) {
		return (BookShareMeta.MbookBarBaseStyleItem) list(a).getListAdapter().getItem(i);
	}

	private static void tapRow(Activity a, int i, String text) {
		PullToRefreshListView l = list(a);
		// Renders row i fresh with no convertView and clicks its view that shows the text, so rows
		// that are not on screen can be tapped too.
		TestSupport.click(l.getListAdapter().getView(i, null, l), text);
	}

	private static String started(Activity a) {
		// The short class name is given relative to the app package, which is why the expected
		// values start with a dot.
		return shadowOf(a).getNextStartedActivity().getComponent().getShortClassName();
	}

	@Test
	public void allBarsFillGridHeaderAndListPageOnAndFollowAfterSignIn() throws Exception {
		// Signs a user in through InforSyn before start. The follow taps later depend on it.
		InforSyn.getInstance().setUser("u4all", "all", "");
		Activity_StarShareTopicAllBar a = start(Activity_StarShareTopicAllBar.class, new Intent());
		ListAdapter grid = a.recommendGrid.getAdapter();
		assertEquals(4, grid.getCount());
		assertEquals("修仙书吧", ((BookShareMeta.MbookBarBaseStyleItem) grid.getItem(0)).iTitle);
		int headerRows = 0;
		for (int i = 0; i < a.headerContainer.getChildCount(); i++)
			if (a.headerContainer.getChildAt(i) instanceof BookBarSpecialForumHeader)
				headerRows++;
		assertEquals(1, headerRows); // three special forums: one pair, the odd one dropped
		// The header cell's text is a name and a description joined by a newline. Tapping it
		// starts a page with default_intent_key 10.
		TestSupport.click(a.headerContainer, "读书官方吧\n官方活动与公告");
		Intent chat = shadowOf(a).getNextStartedActivity();
		assertEquals(10, chat.getIntExtra("default_intent_key", 0));
		assertEquals(4, list(a).getListAdapter().getCount());
		assertEquals("科幻书吧", row(a, 0).iTitle);

		// onRefresh(1, null) asks for the next page: four rows grow to seven, with 军事书吧 at index
		// 4.
		a.onRefresh(1, null);
		until(() -> list(a).getListAdapter().getCount() == 7);
		assertEquals("军事书吧", row(a, 4).iTitle);

		// While signed out, a follow tap starts the login activity with request code 100 and does
		// not follow.
		InforSyn.getInstance().setUser("", "", "");
		tapRow(a, 0, "+关注");
		ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(BaiduLoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(100, login.requestCode);
		InforSyn.getInstance().setUser("u4all", "all", "");
		// Signing back in and returning RESULT_OK reloads the list to its first page of four rows.
		shadowOf(a).receiveResult(login.intent, Activity.RESULT_OK, null);
		until(() -> list(a).getListAdapter().getCount() == 4 && !list(a).isRefreshing());

		// Cleared so the follow below can be seen setting it.
		Activity_StarShareTopic_New.needRefresh = false;
		tapRow(a, 0, "+关注");
		until(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(Activity_StarShareTopic_New.needRefresh);
		// Following reloads the grid with 科幻书吧 first. Tapping 已关注 on grid item 0 then unfollows,
		// and 修仙书吧 comes back to the front.
		until(() -> "科幻书吧".equals(((BookShareMeta.MbookBarBaseStyleItem) a.recommendGrid.getAdapter().getItem(0)).iTitle)
				&& !list(a).isRefreshing());
		TestSupport.click(a.recommendGrid.getAdapter().getView(0, null, a.recommendGrid), "已关注");
		until(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
		until(() -> "修仙书吧".equals(((BookShareMeta.MbookBarBaseStyleItem) a.recommendGrid.getAdapter().getItem(0)).iTitle));
		// Static flag, so it is cleared to keep it from reaching other tests.
		Activity_StarShareTopic_New.needRefresh = false;
	}

	@Test
	public void chatPagesThreeTopicsOpensTopicAndFloatMenuHidesWhileScrolling() throws Exception {
		Activity_StarShareTopicChat a = start(Activity_StarShareTopicChat.class, new Intent());
		assertEquals("阅读杂谈", a.titleView.getText().toString());
		assertEquals(3, list(a).getListAdapter().getCount());
		assertEquals(113, row(a, 0).iSubjectId);
		// Pages grow three at a time: 3, then 6 ending at subject 101, then nothing more and the
		// no-more toast.
		a.onRefresh(1, null);
		until(() -> list(a).getListAdapter().getCount() == 6);
		assertEquals(101, row(a, 5).iSubjectId);
		a.onRefresh(1, null);
		until(() -> "~没有更多数据~".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(6, list(a).getListAdapter().getCount());

		// performItemClick positions include the headers, so adding getHeaderViewsCount picks data
		// row 1.
		list(a).performItemClick(null, list(a).getHeaderViewsCount() + 1, 0);
		Intent topic = shadowOf(a).getNextStartedActivity();
		assertEquals(Activity_StarShareTopicDetail.class.getName(), topic.getComponent().getClassName());
		assertEquals("我心中的修仙神作", topic.getStringExtra("default_intent_key2"));
		a.findViewById(R.id.float_menu_icon_plus).performClick();
		assertEquals(".activityComm.Activity_StarShare_SelectBar", started(a));
		a.findViewById(R.id.float_menu_icon_text).performClick();
		assertEquals(".activityComm.ShoppingMallWebView", started(a));
		// Calling onScrollStateChanged directly with a touch scroll hides both float menu icons.
		list(a).onScrollStateChanged(list(a), AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		assertEquals(View.INVISIBLE, a.floatMenu.plusIcon.getVisibility());
		assertEquals(View.INVISIBLE, a.floatMenu.textIcon.getVisibility());

		// The extras choose a category: id 3 with its name as the title gives a list starting at
		// subject 114.
		Intent extras = new Intent().putExtra("default_intent_key", 3).putExtra("default_intent_key2", "言情书吧");
		Activity_StarShareTopicChat b = start(Activity_StarShareTopicChat.class, extras);
		assertEquals("言情书吧", b.titleView.getText().toString());
		assertEquals(114, row(b, 0).iSubjectId);
	}

	@Test
	public void discoveryShowsRecommendsBetweenHeaderAndEntryThenFeedsAndFollowReloads() throws Exception {
		InforSyn.getInstance().setUser("u4disc", "disc", "");
		Activity_StarShareTopicDiscovery a = start(Activity_StarShareTopicDiscovery.class, new Intent());
		// Five rows: a heading, recommended bars, and 发现更多 last at index 4.
		assertEquals(5, list(a).getListAdapter().getCount());
		assertEquals("热门书吧", row(a, 0).iTitle);
		assertEquals("修仙书吧", row(a, 1).iTitle);
		assertEquals("发现更多", row(a, 4).iTitle);
		// The header offset is added again. Data row 4 is the entry that opens all bars, and row 1
		// is a bar that opens its small bar page.
		list(a).performItemClick(null, list(a).getHeaderViewsCount() + 4, 0);
		assertEquals(".activityComm.Activity_StarShareTopicAllBar", started(a));
		list(a).performItemClick(null, list(a).getHeaderViewsCount() + 1, 0);
		assertEquals(".activityComm.Activity_StarShareTopic_SmallBar", started(a));

		// Following reloads the list to twelve rows. The recommendations now start with 都市书吧, and
		// a 关注动态 heading at index 5 comes before the feeds, which begin with subject 113.
		tapRow(a, 1, "+关注");
		until(() -> list(a).getListAdapter().getCount() == 12 && !list(a).isRefreshing());
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		assertEquals("都市书吧", row(a, 1).iTitle);
		assertEquals("关注动态", row(a, 5).iTitle);
		assertEquals(113, row(a, 6).iSubjectId);
		Activity_StarShareTopic_New.needRefresh = false;
	}

	private static String emptyText(Activity a) {
		// Child 1 of the empty_view group holds its message text.
		return ((TextView) ((ViewGroup) a.findViewById(R.id.empty_view)).getChildAt(1)).getText().toString();
	}

	@Test
	public void failedAnswersShowFailureAndRetryReloadsInAllThreeEmptyShowsEmpty() throws Exception {
		InforSyn.getInstance().setUser("u4fail", "fail", "");
		// For each list activity: load against a dead address until the failure text shows,
		// restore the address in finally, then tap the empty view and wait for rows.
		for (Class<? extends Activity> cls : new Class[] { Activity_StarShareTopicAllBar.class,
				Activity_StarShareTopicChat.class, Activity_StarShareTopicDiscovery.class }) {
			System.setProperty("reader.server", "http://127.0.0.1:1");
			Activity a = Robolectric.buildActivity(cls, new Intent()).setup().get();
			try {
				until(() -> "加载失败，点击重试".equals(emptyText(a)));
			} finally {
				System.setProperty("reader.server", base);
			}
			a.findViewById(R.id.empty_view).performClick();
			until(() -> list(a).getListAdapter() != null && list(a).getListAdapter().getCount() > 0);
		}
		// Category 99 gets an answer with no rows, which shows the empty text rather than the
		// failure text.
		Activity c = Robolectric.buildActivity(Activity_StarShareTopicChat.class,
				new Intent().putExtra("default_intent_key", 99)).setup().get();
		until(() -> "暂无数据".equals(emptyText(c)));
	}

	@Test
	public void fewerThanFourBarsLoadMoreWithoutGridAndDiscoveryTakesNothingAtAll() throws Exception {
		JSONObject data = ReaderServer.load("bookshare");
		try {
			JSONObject few = new JSONObject(data.toString());
			JSONArray kept = new JSONArray();
			JSONArray all = data.getJSONArray("forums");
			for (int i = 0; i < all.length(); i++)
				if (Arrays.asList(4, 6, 10).contains(all.getJSONObject(i).getInt("id"))) // the special forums
					kept.put(all.get(i));
			ReaderServer.save("bookshare", few.put("forums", kept));
			Activity_StarShareTopicAllBar a = start(Activity_StarShareTopicAllBar.class, new Intent());
			// Three rows and no more pages, so the next onRefresh only gives the no-more toast.
			assertEquals(3, list(a).getListAdapter().getCount());
			a.onRefresh(1, null);
			until(() -> "~没有更多数据~".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			ReaderServer.save("bookshare", data);
		}
		// Starts discovery with the restored data, then calls OnNewDataArrived directly with code
		// 48 and empty recommends and focusedFeeds lists. This leaves zero rows, not even the
		// headings.
		Activity_StarShareTopicDiscovery d = start(Activity_StarShareTopicDiscovery.class, new Intent());
		Map<String, Object> nothing = new HashMap<String, Object>();
		nothing.put("recommends", new ArrayList<Object>());
		nothing.put("focusedFeeds", new ArrayList<Object>());
		d.OnNewDataArrived(48, 0, nothing);
		assertEquals(0, list(d).getListAdapter().getCount());
	}
}
