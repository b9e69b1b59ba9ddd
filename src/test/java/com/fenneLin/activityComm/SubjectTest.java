/*
 * Runs Activity_BookStoreSubject with its three extras (an id, a title and a mode) and reads what
 * its SubjectFragment lists. The data comes from the "bookstore" JSON kept by ReaderServer, or
 * from a push message file on local storage. Mode 0 loads the subject with the given id from the
 * server, while mode Integer.MIN_VALUE reads pushmsg.txt, a run of JSON objects each followed by a
 * comma. Tests that change a stored subject put the old one back in finally, so later tests see
 * the original data.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.utils.StoragePaths;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PinnedHeaderPullToRefreshListView;
import com.fenneLin.views.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import readerserver.ReaderServer;

import static com.fenneLin.TestSupport.click;
import static com.fenneLin.TestSupport.idle;
import static com.fenneLin.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bookstore's subject list and push messages, through their host screen. */
@RunWith(RobolectricTestRunner.class)
public class SubjectTest {
	@Before
	public void server() throws Exception {
		com.fenneLin.TestSupport.server();
	}

	private static Activity start(long id, String title, int mode) {
		Intent i = new Intent().putExtra("default_intent_key", id).putExtra("default_intent_key2", title)
				.putExtra("default_intent_key3", mode);
		return Robolectric.buildActivity(Activity_BookStoreSubject.class, i).setup().get();
	}

	private static SubjectFragment fragment(Activity a) {
		return (SubjectFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.subject_container);
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.subject_title)).getText().toString();
	}

	private static NetRequestEmptyView empty(Activity a) {
		return (NetRequestEmptyView) a.findViewById(R.id.letter_empty);
	}

	/**
	 * Collects adapter item titles in order; a missing adapter gives an empty list rather than an
	 * error.
	 */
	private static List<String> rows(Activity a) {
		List<String> titles = new ArrayList<String>();
		ListAdapter ad = fragment(a).getListView().getListAdapter();
		for (int i = 0; ad != null && i < ad.getCount(); i++)
			titles.add(((BookMeta.MBookStoreStyle) ad.getItem(i)).title);
		return titles;
	}

	private static void putSubject(String id, JSONObject subject) throws Exception {
		JSONObject data = ReaderServer.load("bookstore");
		data.getJSONObject("subjects").put(id, subject);
		ReaderServer.save("bookstore", data);
	}

	@Test
	public void subjectShowsItemsLoadsMoreAndSubItemTakesItsRowsPlace() throws Exception {
		// The subject's server title replaces the title passed in the extra.
		Activity a = start(101, "参数标题", 0);
		until(() -> rows(a).size() == 4);
		assertEquals("精品推荐", title(a));
		JSONObject old = ReaderServer.load("bookstore").getJSONObject("subjects").getJSONObject("101");
		// A fifth item is appended to a deep copy, so the stored original is left intact for the
		// finally block.
		putSubject("101", new JSONObject(old.toString()).put("items",
				new JSONArray(old.getJSONArray("items").toString()).put(new JSONObject().put("id", 1004).put("title", "新书"))));
		try {
			PullToRefreshListView list = fragment(a).getListView();
			// Selecting the last row and then reporting an idle scroll state is what triggers
			// loading more; idle(100) lets the selection settle first.
			list.setSelection(list.getCount() - 1); // scrolled to the end
			idle(100);
			list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			until(() -> rows(a).size() == 5);
			// Row 2 is built directly so its buttons can be clicked.
			android.view.View row = list.getListAdapter().getView(2, null, list);
			click(row, "出版"); // match 1, operator 1: loads nothing
			// The sleep and idle give any load time to finish before the test checks that the list
			// is unchanged.
			Thread.sleep(300);
			idle(100);
			assertEquals(5, rows(a).size());
			// Choosing this sub item grows the list from five titles to six, places the new ones
			// where row 2 stood, and switches the title to the sub item's.
			click(row, "男生");
			until(() -> rows(a).contains("剑出长风"));
			assertEquals(Arrays.asList("星河旅人", "山城旧事", "剑出长风", "机甲纪元", "北境来信", "新书"), rows(a));
			assertEquals("男生频道", title(a));
		} finally {
			putSubject("101", old);
		}
	}

	@Test
	public void emptySubjectKeepsArgumentTitleAndFailureRetries() throws Exception {
		// A subject with no items leaves the empty view in state 0 and keeps the title from the
		// extra.
		Activity a = start(102, "空专题", 0);
		until(() -> empty(a).getState() == 0);
		assertEquals("空专题", title(a));
		// Id 999 is not stored, so the load fails to state 2. Once it is stored, a tap on the
		// empty view moves it to state 1 at once, then shows the rows and the server title.
		Activity b = start(999, "补", 0);
		until(() -> empty(b).getState() == 2);
		putSubject("999", new JSONObject().put("title", "补上").put("items",
				new JSONArray().put(new JSONObject().put("id", 1).put("title", "补书"))));
		empty(b).performClick();
		assertEquals(1, empty(b).getState());
		until(() -> rows(b).equals(Arrays.asList("补书")));
		assertEquals("补上", title(b));
	}

	private static File pushFile() {
		File f = new File(StoragePaths.rootPath + "/.iBook_tmp123/pushmsg.txt");
		f.getParentFile().mkdirs();
		return f;
	}

	@Test
	public void pushMessagesKeepNewest30AndShowGroupsNewestFirst() throws Exception {
		StringBuilder text = new StringBuilder();
		// Writes 34 messages with ids 0 to 33; every fifth id (0, 5, ..., 30) gets style 43 and
		// heads a group. Groups appear newest first, giving 30 to 33, then 25 to 29, and so on
		// down to 5 to 9: 29 rows, ending at 9.
		for (int i = 0; i < 34; i++)
			text.append(new JSONObject().put("id", i).put("style", i % 5 == 0 ? 43 : 1).put("title", "消息" + i)).append(',');
		Files.write(pushFile().toPath(), text.toString().getBytes("UTF-8"));
		Activity a = start(0, "推送消息", Integer.MIN_VALUE);
		assertEquals("推送消息", title(a));
		List<String> rows = rows(a);
		// 4..33 kept; 4 stands before the first group's head and is dropped
		assertEquals(29, rows.size());
		assertEquals(Arrays.asList("消息30", "消息31", "消息32", "消息33", "消息25"), rows.subList(0, 5));
		assertEquals("消息9", rows.get(28));
		String kept = new String(Files.readAllBytes(pushFile().toPath()), "UTF-8");
		// The file is rewritten in the same comma-terminated form. Dropping the last comma and
		// adding brackets makes it a JSON array, whose first id of 4 shows the four oldest were
		// cut.
		JSONArray saved = new JSONArray("[" + kept.substring(0, kept.length() - 1) + "]");
		assertEquals(30, saved.length());
		assertEquals(4, saved.getJSONObject(0).getInt("id"));
		PinnedHeaderPullToRefreshListView list = (PinnedHeaderPullToRefreshListView) fragment(a).getListView();
		TextView header = (TextView) list.getPinnedHeaderView().findViewById(R.id.subject_header_title);
		// The pinned header shows the head title of the first group.
		until(() -> header.getText().toString().equals("消息30"));
		assertEquals(1, list.getFooterViewsCount());
	}

	@Test
	public void missingOrUnreadablePushFileShowsEmpty() throws Exception {
		// A missing file, text that is not JSON and an empty file all end in empty state 0 rather
		// than an error.
		pushFile().delete();
		assertEquals(0, empty(start(0, "推送", Integer.MIN_VALUE)).getState());
		Files.write(pushFile().toPath(), "not json,".getBytes("UTF-8"));
		assertEquals(0, empty(start(0, "推送", Integer.MIN_VALUE)).getState());
		Files.write(pushFile().toPath(), new byte[0]);
		Activity a = start(0, "推送", Integer.MIN_VALUE);
		assertEquals(0, empty(a).getState());
		// Clicking the empty view reads the file again and shows the new message without
		// restarting the activity.
		Files.write(pushFile().toPath(), (new JSONObject().put("id", 1).put("style", 43).put("title", "新消息") + ",").getBytes("UTF-8"));
		empty(a).performClick();
		assertEquals(Arrays.asList("新消息"), rows(a));
	}

	@Test
	public void rowOpensItsItemAndOkResultRefreshesBookStore() throws Exception {
		Activity a = start(101, "t", 0);
		until(() -> rows(a).size() >= 4);
		PullToRefreshListView list = fragment(a).getListView();
		// Positions passed to performItemClick count header views, so the first item sits at h.
		int h = list.getHeaderViewsCount();
		list.performItemClick(null, h, 0);
		// The first item opens another subject screen for result, with the book id 1001 in its
		// extra.
		ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Activity_BookStoreSubject.class.getName(), next.intent.getComponent().getClassName());
		assertEquals(1001L, next.intent.getLongExtra("default_intent_key", 0));
		Activity book = Robolectric.buildActivity(Activity_BookStoreSubject.class, next.intent).setup().get();
		until(() -> "星河旅人".equals(title(book)));
		list.performItemClick(null, h + 1, 0);
		// The second item's link is an ACTION_VIEW intent that resolves to BlankActivity.
		Intent link = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(BlankActivity.class.getName(), a.getPackageManager().resolveActivity(link, 0).activityInfo.name);
		// needRefresh is static and is cleared first; only RESULT_OK from the opened screen sets
		// it.
		BookStore.needRefresh = false;
		shadowOf(a).receiveResult(next.intent, Activity.RESULT_CANCELED, null);
		assertFalse(BookStore.needRefresh);
		shadowOf(a).receiveResult(next.intent, Activity.RESULT_OK, null);
		assertTrue(BookStore.needRefresh);
	}
}
