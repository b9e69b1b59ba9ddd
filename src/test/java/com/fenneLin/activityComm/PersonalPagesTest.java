/*
 * Tests Activity_StarShareTopicPersonal, the page of a user's posts and comments. Its intent may
 * carry a user id, a display name and, in "default_intent_key3", a pick mode. Lists are driven
 * through the PullToRefreshListView and the page's current listener in a.shown, and only the
 * answers are checked: titles with counts, row ids and styles, placeholder rows and empty texts.
 * setUp starts the test server and signs in as user 1001 before each test. Sign-in, 401 answers
 * and a failing server address are also covered.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.oauth.BaiduLoginActivity;
import com.fenneLin.R;
import com.fenneLin.TestSupport;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.views.PullRefreshListener;
import com.fenneLin.views.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static com.fenneLin.TestSupport.drag;
import static com.fenneLin.TestSupport.server;
import static com.fenneLin.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The personal pages against the server stand-in: user 1001 (小林) has 6 posts and 3 comments, 2002 none. */
@RunWith(RobolectricTestRunner.class)
public class PersonalPagesTest {
	/**
	 * Intent extra keys, shared with the detail screen and the picked result.
	 */
	private static final String ID = "default_intent_key", NAME = "default_intent_key2";

	@Before
	public void setUp() throws Exception {
		server();
		InforSyn.getInstance().setUser("1001", "小林", "");
	}

	private static Activity_StarShareTopicPersonal open(Intent intent) {
		return Robolectric.buildActivity(Activity_StarShareTopicPersonal.class, intent).setup().get();
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.tv_title)).getText().toString();
	}

	private static String emptyText(Activity a) {
		// Child 1 of the empty view holds its message text.
		return ((TextView) ((ViewGroup) a.findViewById(R.id.empty_view)).getChildAt(1)).getText().toString();
	}

	private static PullToRefreshListView list(Activity a) {
		return (PullToRefreshListView) a.findViewById(R.id.person_list);
	}

	private static int count(PullToRefreshListView l) {
		// -1 means no adapter yet, which tells an unloaded list from an empty one.
		return l.getListAdapter() == null ? -1 : l.getListAdapter().getCount();
	}

	private static BookShareMeta.MbookBarBaseStyleItem row(PullToRefreshListView l, int i) {
		return (BookShareMeta.MbookBarBaseStyleItem) l.getListAdapter().getItem(i);
	}

	/**
	 * Drags (up: to the end, down: to the top) until the list asks the page for data, and waits for
	 * the answer.
	 */
	private static void pull(Activity_StarShareTopicPersonal a, boolean up) throws Exception {
		PullToRefreshListView l = list(a);
		// Dragging from 400 to 20 pulls up and loads the next page; dragging from 20 to 700 pulls
		// down and reloads from the top.
		TestSupport.pull(l, (PullRefreshListener) a.shown, () -> drag(l, up ? 400 : 20, up ? 20 : 700));
	}

	private static void tap(PullToRefreshListView l, int row) {
		// Adapter positions count header views, so the row index is shifted past them.
		l.performItemClick(null, row + l.getHeaderViewsCount(), 0);
	}

	private static void search(Activity a, String keyword) {
		EditText edit = (EditText) a.findViewById(R.id.personal_search_edit);
		edit.setText(keyword);
		// Sends the keyboard's search action, which is what starts a search.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	@Test
	public void myPostsCountPageOnFromRowsShownReloadAndNoPostsPrompt() throws Exception {
		Activity_StarShareTopicPersonal a = open(new Intent());
		until(() -> "我发布的内容 (6)".equals(title(a)));
		PullToRefreshListView l = list(a);
		// The first page holds 5 of the 6 posts, newest id 96 first. Pulling up adds the sixth (id
		// 91), and pulling down reloads only the first 5.
		assertEquals(5, count(l));
		assertEquals(96, row(l, 0).iSubjectId);
		pull(a, true);
		assertEquals(6, count(l));
		assertEquals(91, row(l, 5).iSubjectId);
		pull(a, false);
		assertEquals(5, count(l));

		// A name containing % shows up unchanged in the title, so the name is not used as a format
		// string.
		Activity b = open(new Intent().putExtra(ID, 2002L).putExtra(NAME, "阿紫100%"));
		until(() -> "您还没有发表过帖子".equals(emptyText(b)));
		assertEquals("阿紫100%发布的内容 (0)", title(b));
	}

	@Test
	public void pickModeHeaderStyle23SearchPagesAfterLastSubjectAndPickIsReturned() throws Exception {
		// In pick mode the title changes, the right button is hidden and row 0 is a header row
		// carrying the count. Posts follow as style 23, type 2, so the 6 posts take 7 rows after
		// paging.
		Activity_StarShareTopicPersonal a = open(new Intent().putExtra("default_intent_key3", 2));
		PullToRefreshListView l = list(a);
		until(() -> count(l) == 6);
		assertEquals("选择帖子", title(a));
		assertEquals(View.GONE, a.findViewById(R.id.btn_right).getVisibility());
		assertEquals("我发布的内容 (6)", row(l, 0).iTitle);
		assertEquals(23, row(l, 1).iStyle);
		assertEquals(2, row(l, 1).iType);
		pull(a, true);
		assertEquals(7, count(l));
		assertEquals(91, row(l, 6).iSubjectId);

		a.findViewById(R.id.personal_search_bar).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.personal_search_layout).getVisibility());
		// A blank keyword brings no results; the padded keyword gives a header plus 5 posts, and
		// paging carries on to id 101 for 9 rows.
		search(a, "  ");
		search(a, " 修仙 ");
		until(() -> count(l) == 6 && "帖子搜索结果".equals(row(l, 0).iTitle));
		assertEquals(23, row(l, 5).iStyle);
		pull(a, true);
		assertEquals(9, count(l));
		assertEquals(101, row(l, 8).iSubjectId);

		// Tapping the header row does nothing. Tapping a post finishes the page with RESULT_OK and
		// the post's id as a long under ID.
		tap(l, 0);
		assertFalse(a.isFinishing());
		tap(l, 8);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(101, shadowOf(a).getResultIntent().getLongExtra(ID, 0));

		// A keyword with no match empties the list and sets the empty view's text.
		search(a, "没有这个词");
		until(() -> count(l) == 0 && "无搜索结果".equals(emptyText(a)));
	}

	@Test
	public void commentsCountEmptyRowFailureRowAndTapOpensThePost() throws Exception {
		Activity_StarShareTopicPersonal a = open(new Intent().putExtra(ID, 1001L).putExtra(NAME, "小林"));
		until(() -> "小林发布的内容 (6)".equals(title(a)));
		// The right button switches to comments, with the comment count in the title.
		a.findViewById(R.id.btn_right).performClick();
		until(() -> "小林的评论 (3)".equals(title(a)));
		PullToRefreshListView l = list(a);
		assertEquals("古龙的句子更有味道", row(l, 0).iTitle);
		tap(l, 0);
		Intent post = shadowOf(a).getNextStartedActivity();
		assertEquals(Activity_StarShareTopicDetail.class.getName(), post.getComponent().getClassName());
		// Tapping a comment opens the post it belongs to, passing the post id 112 and the
		// comment's title.
		assertEquals(112, post.getLongExtra(ID, 0));
		assertEquals("古龙的句子更有味道", post.getStringExtra(NAME));

		Activity_StarShareTopicPersonal b = open(new Intent().putExtra(ID, 2002L).putExtra(NAME, "阿紫"));
		until(() -> "阿紫发布的内容 (0)".equals(title(b)));
		b.findViewById(R.id.btn_right).performClick();
		// With no comments the list holds one placeholder row of style 24, not the empty view used
		// for posts.
		until(() -> "阿紫的评论 (0)".equals(title(b)) && count(list(b)) == 1);
		assertEquals("阿紫还没有发表过评论哦", row(list(b), 0).iTitle);
		assertEquals(24, row(list(b), 0).iStyle);

		String base = System.getProperty("reader.server");
		// Against a failing address, posts show the empty view and comments show a single failure
		// row.
		System.setProperty("reader.server", "http://127.0.0.1:1");
		try {
			Activity_StarShareTopicPersonal c = open(new Intent());
			until(() -> "您还没有发表过帖子".equals(emptyText(c)));
			c.findViewById(R.id.btn_right).performClick();
			until(() -> count(list(c)) == 1 && "获取数据失败╮(╯▽╰)╭".equals(row(list(c), 0).iTitle));
		} finally {
			System.setProperty("reader.server", base);
		}
	}

	@Test
	public void signedOutOpensSignInLoadsOnSuccessClosesOnCancelAndA4xxDoesTheSame() throws Exception {
		InforSyn.getInstance().setUser("", "", "");
		Activity_StarShareTopicPersonal a = open(new Intent());
		ShadowActivity shadow = shadowOf(a);
		ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
		assertEquals(BaiduLoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// Only the low 16 bits of the request code are compared, because a request started from a
		// fragment carries extra bits above them.
		assertEquals(100, login.requestCode & 0xffff);
		InforSyn.getInstance().setUser("1001", "小林", "");
		// Delivers the sign-in result to the page; RESULT_OK makes it load the posts.
		shadow.receiveResult(login.intent, Activity.RESULT_OK, null);
		until(() -> "我发布的内容 (6)".equals(title(a)));

		// The session ends while the page is open: the server answers 401.
		InforSyn.getInstance().setUser("", "", "");
		// Refreshing while signed out gets a 401 and starts sign-in again.
		pull(a, false);
		login = shadow.getNextStartedActivityForResult();
		assertEquals(BaiduLoginActivity.class.getName(), login.intent.getComponent().getClassName());

		a.findViewById(R.id.btn_right).performClick();
		until(() -> shadow.peekNextStartedActivityForResult() != null);
		login = shadow.getNextStartedActivityForResult();
		// Cancelling sign-in closes the page.
		shadow.receiveResult(login.intent, Activity.RESULT_CANCELED, null);
		assertTrue(a.isFinishing());
	}
}
