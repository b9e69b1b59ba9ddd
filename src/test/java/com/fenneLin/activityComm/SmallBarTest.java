/*
 * Exercises a bar's screen, its publish panel, the editor and the bar picker against the JSON that
 * ReaderServer keeps under "bookshare". Each test edits that JSON through data(), opens an
 * activity, waits with until() for asynchronous loads, and checks both the UI and the stored JSON
 * afterwards. setUp snapshots the stored data and signs in user u5. tearDown writes the snapshot
 * back and empties the singleton BookSharePublishManager's task list and callback, so queued or
 * failed sends cannot leak into the next test.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.bookshare.BookSharePublishManager;
import com.fenneLin.syn.InforSyn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import readerserver.ReaderServer;

import static com.fenneLin.TestSupport.click;
import static com.fenneLin.TestSupport.server;
import static com.fenneLin.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A bar's page, its publish panel, publishing and choosing a bar, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SmallBarTest {
	/**
	 * Extra name under which these screens take their argument: an int bar id for the bar page, or
	 * an MBookBarPublishArgs for the editor and picker.
	 */
	private static final String KEY = "default_intent_key";
	/**
	 * Snapshot of the stored bookshare data, restored in tearDown because tests change roles,
	 * follows, topics and forums.
	 */
	private JSONObject original;

	@Before
	public void setUp() throws Exception {
		server();
		original = ReaderServer.load("bookshare");
		InforSyn.getInstance().setUser("u5", "小五", "");
	}

	@After
	public void tearDown() throws Exception {
		ReaderServer.save("bookshare", original);
		BookSharePublishManager.getInstance().taskList.clear();
		BookSharePublishManager.getInstance().publishCallback = null;
	}

	/**
	 * A two-part path sets a key on a named object: follows/u5 sets u5 on follows. A three-part
	 * path sets a key on an array element: forums/9/role sets role on forums[9], and the tests
	 * pair that element with bar 10. In a three-part path the middle part must parse as an int.
	 */
	private static void data(String path, Object value) throws Exception {
		JSONObject d = ReaderServer.load("bookshare");
		String[] p = path.split("/");
		JSONObject o = p.length == 2 ? d.getJSONObject(p[0]) : d.getJSONArray(p[0]).getJSONObject(Integer.parseInt(p[1]));
		o.put(p[p.length - 1], value);
		ReaderServer.save("bookshare", d);
	}

	/**
	 * Waits until forumInfo has arrived and the list has stopped refreshing, so both the header
	 * and the topic rows are filled before any assertion.
	 */
	private static Activity_StarShareTopic_SmallBar bar(int id) throws Exception {
		Activity_StarShareTopic_SmallBar a = Robolectric.buildActivity(Activity_StarShareTopic_SmallBar.class,
				new Intent().putExtra(KEY, id)).setup().get();
		until(() -> a.forumInfo != null && !a.listView.isRefreshing());
		return a;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void barPageShowsFollowsAndCloses() throws Exception {
		// The portrait is set before opening so the header image load is exercised; 32 is the
		// intrinsic width of the image decoded from that address.
		data("forums/0/portrait", "http://api.reader.example/files/res_ocean.png");
		Activity_StarShareTopic_SmallBar a = bar(1);
		assertEquals("修仙书吧", text(a, R.id.smallbar_title));
		assertEquals(6, a.adapter.getCount());
		assertEquals("修仙小说的主角为什么都是孤儿", ((BookShareMeta.MbookBarBaseStyleItem) a.adapter.getItem(0)).iTitle);
		until(() -> a.headerBackground.getDrawable() != null);
		assertEquals(32, a.headerBackground.getDrawable().getIntrinsicWidth());
		// Following writes the bar id into follows/u5 on the server. The button text changes only
		// after the reply, hence until().
		a.findViewById(R.id.smallbar_follow).performClick();
		until(() -> text(a, R.id.smallbar_follow).equals("已关注"));
		assertEquals(1, ReaderServer.load("bookshare").getJSONObject("follows").getJSONArray("u5").getInt(0));
		a.findViewById(R.id.smallbar_follow).performClick();
		// A second tap unfollows; the test waits for both the button text and the isFollowed flag
		// to change back.
		until(() -> text(a, R.id.smallbar_follow).equals("关注") && !a.isFollowed);

		// The first option in the more sheet closes the sheet and starts the task screen.
		a.findViewById(R.id.smallbar_more).performClick();
		a.optionSheet.findViewById(R.id.post_option1).performClick();
		assertFalse(a.optionSheet.isShowing());
		assertEquals(Activity_StarShareTopicTask.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.smallbar_back).performClick();
		assertTrue(a.isFinishing());
	}

	/**
	 * Returns the intent the chosen panel button started, or null when the button only prompted
	 * and started nothing.
	 */
	private static Intent publishFrom(Activity_StarShareTopic_SmallBar a, int button) {
		a.findViewById(R.id.smallbar_publish).performClick();
		a.publishPanel.findViewById(button).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void publishPanelPromptsThenOpensByRoleAndKind() throws Exception {
		// The role stored for bar 10 decides the post type below: with role 3 the big publish
		// button gives type 9, and with role 2 it gives 3.
		data("forums/9/role", 3);
		// With an empty user the panel stays open, nothing starts, and a login prompt dialog is
		// shown.
		InforSyn.getInstance().setUser("", "", "");
		Activity_StarShareTopic_SmallBar a = bar(10);
		assertNull(publishFrom(a, R.id.btn_bigpublish));
		assertTrue(a.publishPanel.isShowing());
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "登录后才能发帖"); // fails unless shown
		// Signed in but not following, the tap asks the user to follow instead; confirming follows
		// the bar asynchronously.
		InforSyn.getInstance().setUser("u5", "小五", "");
		assertNull(publishFrom(a, R.id.btn_bigpublish));
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "关注");
		until(() -> a.isFollowed);

		// Only a signed-in follower reaches the editor. The tap closes the panel and passes the
		// bar id, the bar name and the role-derived type.
		BookShareMeta.MBookBarPublishArgs args = (BookShareMeta.MBookBarPublishArgs) publishFrom(a, R.id.btn_bigpublish).getSerializableExtra(KEY);
		assertFalse(a.publishPanel.isShowing());
		assertEquals(9, args.iType);
		assertEquals("原创", args.iTypeStr);
		assertEquals(10, args.iForumId);
		assertEquals("读书官方吧", args.iCreaterStr);
		// onPostOptionSelected(0) reloads the bar and so picks up the new role. The refresh must
		// end before the next publish, or the old role would still apply.
		data("forums/9/role", 2);
		a.onPostOptionSelected(0);
		until(() -> !a.listView.isRefreshing());
		assertEquals(3, ((BookShareMeta.MBookBarPublishArgs) publishFrom(a, R.id.btn_bigpublish).getSerializableExtra(KEY)).iType);
		// Review goes through the bookshelf search screen first, with type 7; bookwent opens with
		// type 4.
		Intent review = publishFrom(a, R.id.btn_review);
		assertEquals(Activity_ShuBar_BookShelfSearch.class.getName(), review.getComponent().getClassName());
		assertEquals(7, ((BookShareMeta.MBookBarPublishArgs) review.getSerializableExtra(KEY)).iType);
		assertEquals(4, ((BookShareMeta.MBookBarPublishArgs) publishFrom(a, R.id.btn_bookwent).getSerializableExtra(KEY)).iType);
	}

	@Test
	public void publishedPostShowsInBarAndFailedSendIsKept() throws Exception {
		Activity_StarShareTopic_SmallBar a = bar(11);
		Intent i = publishFrom(a, R.id.btn_sharetopic);
		BookBarBookSharePublish p = Robolectric.buildActivity(BookBarBookSharePublish.class, i).setup().get();
		((EditText) p.findViewById(R.id.publish_title)).setText("第一次发帖");
		((EditText) p.findViewById(R.id.publish_content)).setText("大家好");
		// Sending closes the editor at once. The post is sent in the background, then shows at the
		// top of the bar list, and no task is left behind.
		p.findViewById(R.id.publish_send).performClick();
		assertTrue(p.isFinishing());
		until(() -> a.adapter.getCount() > 0 && "第一次发帖".equals(((BookShareMeta.MbookBarBaseStyleItem) a.adapter.getItem(0)).iTitle));
		assertTrue(BookSharePublishManager.getInstance().taskList.isEmpty());
		JSONArray topics = ReaderServer.load("bookshare").getJSONArray("topics");
		assertEquals("u5", topics.getJSONObject(topics.length() - 1).getString("user"));

		// The same args are reused with bar id 99, which the stored forums lack. The send fails,
		// and the task stays queued in STATE_SEND_FAILED.
		BookShareMeta.MBookBarPublishArgs args = (BookShareMeta.MBookBarPublishArgs) i.getSerializableExtra(KEY);
		args.iForumId = 99;
		p = Robolectric.buildActivity(BookBarBookSharePublish.class, new Intent().putExtra(KEY, args)).setup().get();
		((EditText) p.findViewById(R.id.publish_title)).setText("发到新吧");
		((EditText) p.findViewById(R.id.publish_content)).setText("内容");
		p.findViewById(R.id.publish_send).performClick();
		BookShareMeta.MbookBarTaskItem task = BookSharePublishManager.getInstance().taskList.get(0);
		until(() -> task.iState == BookSharePublishManager.STATE_SEND_FAILED);
		JSONObject d = ReaderServer.load("bookshare");
		// After bar 99 is added to the stored forums, resending the kept task object succeeds and
		// empties the list.
		d.getJSONArray("forums").put(new JSONObject().put("id", 99).put("name", "新吧").put("role", 0).put("portrait", ""));
		ReaderServer.save("bookshare", d);
		BookSharePublishManager.getInstance().reSendPublish(task);
		until(() -> BookSharePublishManager.getInstance().taskList.isEmpty());
	}

	@Test
	public void choosingABarFollowsItFirst() throws Exception {
		// u5 follows only bar 2 before choosing.
		data("follows/u5", new JSONArray().put(2));
		BookShareMeta.MBookBarPublishArgs args = new BookShareMeta.MBookBarPublishArgs();
		args.iType = 7;
		Activity_StarShare_SelectBar s = Robolectric.buildActivity(Activity_StarShare_SelectBar.class, new Intent().putExtra(KEY, args)).setup().get();
		// The picker lists 11 bars. Row 1 is built directly to check that its subtitle is empty.
		until(() -> s.barListView.getListAdapter().getCount() == 11);
		View row = s.barListView.getListAdapter().getView(1, null, s.barListView);
		assertEquals("", ((TextView) row.findViewById(R.id.bookbar_subtitle)).getText().toString());
		// Row 0 is the followed bar 2, so tapping starts the editor at once with that bar's id and
		// name and keeps type 7 from the incoming args.
		s.barListView.performItemClick(null, 0, 0);
		Intent i = shadowOf(s).getNextStartedActivity();
		assertEquals(BookBarBookSharePublish.class.getName(), i.getComponent().getClassName());
		args = (BookShareMeta.MBookBarPublishArgs) i.getSerializableExtra(KEY);
		assertEquals(2, args.iForumId);
		assertEquals("都市书吧", args.iCreaterStr);
		assertEquals(7, args.iType);

		// Row 1 is not followed, so a dialog asks first, and cancelling it starts nothing.
		s.barListView.performItemClick(null, 1, 0);
		Dialog d = ShadowDialog.getLatestDialog();
		click(d.getWindow().getDecorView(), "取消");
		assertNull(shadowOf(s).getNextStartedActivity());
		s.barListView.performItemClick(null, 1, 0);
		// Confirming follows bar 1 and only then starts the editor, leaving two ids in follows/u5.
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "关注");
		until(() -> shadowOf(s).peekNextStartedActivity() != null);
		assertEquals(1, ((BookShareMeta.MBookBarPublishArgs) shadowOf(s).getNextStartedActivity().getSerializableExtra(KEY)).iForumId);
		assertEquals(2, ReaderServer.load("bookshare").getJSONObject("follows").getJSONArray("u5").length());
	}
}
