/*
 * Writes rows straight into the bookremark table through Config.database, then opens
 * MyDynamicActivity. It checks the remark list grouped by book, the letter index bar, selection
 * and deletion in edit mode, the note dialog with speech input, and the share panel channels. Each
 * test adds its rows before start, so they are in the list that opens. start idles 100 ms after
 * setup before tests read the views.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.DatabaseUtils;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.config.Config;
import com.fenneLin.model.RemarkEntry;
import com.fenneLin.utils.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import static com.fenneLin.TestSupport.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The book remarks: the list by book, deleting, notes and sharing. */
@RunWith(RobolectricTestRunner.class)
public class BookRemarkTest {
	/**
	 * The current time in the stored format. Such a time shows as HH:mm, which NOW.substring(11,
	 * 16) takes out.
	 */
	private static final String NOW = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

	/**
	 * Every row gets bookstore 1 and the same author. note may be null, and time may be any
	 * string, even one that cannot be parsed.
	 */
	private static void add(long bid, String book, String content, String note, String time) {
		ContentValues v = new ContentValues();
		v.put("bid", bid);
		v.put("bookstore", 1);
		v.put("bookname", book);
		v.put("author", "作者");
		v.put("content", content);
		v.put("note", note);
		v.put("time", time);
		Config.database().insert("bookremark", null, v);
	}

	private static MyDynamicActivity start() {
		MyDynamicActivity a = Robolectric.buildActivity(MyDynamicActivity.class, new Intent()).setup().get();
		idle(100);
		return a;
	}

	private static ExpandableListView list(Activity a) {
		return (ExpandableListView) a.findViewById(R.id.remark_list);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static void touchLetter(View bar, int index, int action) {
		// Splits the bar's height into 27 equal slots and aims at the middle of the given slot, at
		// x 2. For index 7, y = height × 7.5 / 27, and the hint shows H.
		float y = bar.getHeight() * (index + 0.5f) / 27;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 2, y, 0));
	}

	@Test
	public void booksInPinyinOrderFirstOpenLettersJumpAndTimesFollowTheRules() {
		// Books are added in the order 三体, 白鹿原, 活着 but must be listed as 白鹿原, 活着, 三体.
		for (int i = 0; i < 3; i++)
			add(1, "三体", "s" + i, null, NOW);
		add(2, "白鹿原", "b", null, NOW);
		add(2, "白鹿原", "b2", null, "2001-05-06 07:08:09");
		add(2, "白鹿原", "b3", null, "bad");
		add(3, "活着", "h", null, NOW);
		Activity a = start();
		ExpandableListView l = list(a);
		assertEquals(3, l.getExpandableListAdapter().getGroupCount());
		for (int i = 0; i < 3; i++)
			assertEquals(new String[] { "白鹿原", "活着", "三体" }[i], ((RemarkEntry) l.getExpandableListAdapter().getGroup(i)).bookName);
		// Only the first group is open after start.
		assertTrue(l.isGroupExpanded(0));
		assertFalse(l.isGroupExpanded(2));
		// A time equal to now shows as HH:mm, another date as yyyy-MM-dd, and text that cannot be
		// parsed as it stands. The children of group 0 (白鹿原) keep their insertion order.
		String[] times = { NOW.substring(11, 16), "2001-05-06", "bad" };
		for (int i = 0; i < 3; i++)
			assertEquals(times[i], text(l.getExpandableListAdapter().getChildView(0, i, false, null, l), R.id.remark_time));
		View bar = a.findViewById(R.id.letter_index);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// With group 0 open, flat positions are 白鹿原 0, its three remarks 1 to 3, 活着 4 and 三体 5.
		// Slot 7 shows H and selects 4, slot 19 selects 5, and lifting the finger hides the hint.
		touchLetter(bar, 7, MotionEvent.ACTION_DOWN);
		assertEquals(View.VISIBLE, a.findViewById(R.id.letter_hint).getVisibility());
		assertEquals("H", text(a, R.id.letter_hint));
		idle(100);
		assertEquals(4, l.getSelectedItemPosition());
		touchLetter(bar, 19, MotionEvent.ACTION_MOVE);
		idle(100);
		assertEquals(5, l.getSelectedItemPosition());
		touchLetter(bar, 19, MotionEvent.ACTION_UP);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.letter_hint).getVisibility());
	}

	@Test
	public void noRemarksShowsTheEmptyViewAndNoEditMode() {
		Activity a = start();
		assertEquals(View.VISIBLE, a.findViewById(R.id.empty_view).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.letter_index).getVisibility());
		// With no remarks the edit button does not enter edit mode, so no selection count view
		// exists.
		a.findViewById(R.id.btn_right).performClick();
		assertNull(a.findViewById(R.id.selection_count));
	}

	@Test
	public void editModeSelectsDeletesAndDropsEmptiedBooks() {
		add(1, "白鹿原", "b1", null, NOW);
		add(1, "白鹿原", "b2", null, NOW);
		add(2, "活着", "h1", null, NOW);
		MyDynamicActivity a = start();
		ExpandableListView l = list(a);
		// Edit mode shows the selected and total counts and turns over-scroll off until it ends.
		a.findViewById(R.id.btn_right).performClick();
		assertEquals("已选择 0/3", text(a, R.id.selection_count));
		assertEquals(View.OVER_SCROLL_NEVER, l.getOverScrollMode());
		ViewGroup actions = (ViewGroup) a.findViewById(R.id.selection_actions);
		// The first action deletes. With nothing selected it only shows a toast.
		actions.getChildAt(0).performClick();
		assertEquals("请先选择要删除的笔记", ShadowToast.getTextOfLatestToast());
		// Select all toggles: first all three, then none.
		a.findViewById(R.id.selection_all).performClick();
		assertEquals("已选择 3/3", text(a, R.id.selection_count));
		a.findViewById(R.id.selection_all).performClick();
		assertEquals("已选择 0/3", text(a, R.id.selection_count));
		// With both groups open, flat positions are 0 白鹿原, 1 b1, 2 b2, 3 活着, 4 h1. Clicking 2 and
		// 4 selects b2 and h1, and clicking 1 twice selects b1 and then unselects it.
		l.expandGroup(1);
		l.performItemClick(null, 2, 0);
		l.performItemClick(null, 4, 0);
		l.performItemClick(null, 1, 0);
		l.performItemClick(null, 1, 0);
		assertEquals("已选择 2/3", text(a, R.id.selection_count));
		// Deleting leaves edit mode and removes the rows from the table. 活着 loses its only remark
		// and its group is dropped, which leaves 白鹿原 with b1.
		actions.getChildAt(0).performClick();
		assertNull(a.findViewById(R.id.selection_count));
		assertEquals(View.OVER_SCROLL_ALWAYS, l.getOverScrollMode());
		assertEquals(1, l.getExpandableListAdapter().getGroupCount());
		assertEquals(1, l.getExpandableListAdapter().getChildrenCount(0));
		assertEquals(1, DatabaseUtils.queryNumEntries(Config.database(), "bookremark"));
		assertEquals("b1", Config.GetAllBookRemarksData().get(0).remarks.get(0).content);

		// Back while editing leaves edit mode and is consumed, so the activity keeps running.
		a.findViewById(R.id.btn_right).performClick();
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertNull(a.findViewById(R.id.selection_count));
		assertFalse(a.isFinishing());
	}

	@Test
	public void noteDialogShowsSpeechFillsSaveStoresBlankAsEmptyCloseDismisses() {
		add(1, "白鹿原", "b1", "旧笔记", NOW);
		MyDynamicActivity a = start();
		// Child 1 is the first remark row under the open group. Its note button opens a dialog
		// filled with the stored note.
		list(a).getChildAt(1).findViewById(R.id.remark_note_button).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		EditText edit = (EditText) d.findViewById(R.id.note_edit);
		assertEquals("旧笔记", edit.getText().toString());
		// The speech button starts a recognize-speech request. The first result in the answer
		// replaces the note text.
		d.findViewById(R.id.note_speech).performClick();
		Intent ask = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, ask.getAction());
		ArrayList<String> heard = new ArrayList<String>();
		heard.add("听到的话");
		heard.add("别的");
		shadowOf(a).receiveResult(ask, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
		idle(10);
		assertEquals("听到的话", edit.getText().toString());
		// Saving dismisses the dialog, stores the note, and updates the row's note text.
		d.findViewById(R.id.btn_save).performClick();
		idle(10);
		assertFalse(d.isShowing());
		assertEquals("听到的话", Config.GetAllBookRemarksData().get(0).remarks.get(0).note);
		assertEquals("听到的话", text(list(a).getChildAt(1), R.id.remark_note));

		list(a).getChildAt(1).findViewById(R.id.remark_note_button).performClick();
		d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.note_edit)).setText("  ");
		d.findViewById(R.id.btn_save).performClick();
		assertEquals("", Config.GetAllBookRemarksData().get(0).remarks.get(0).note);

		list(a).getChildAt(1).findViewById(R.id.remark_note_button).performClick();
		d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.note_close).performClick();
		assertFalse(d.isShowing());
	}

	/**
	 * Opens the share dialog from the first remark row, taps the grid channel at the given
	 * position in the dialog's content, and idles 500 ms. The dialog must be gone afterwards.
	 */
	private static void share(Activity a, int channel) {
		list(a).getChildAt(1).findViewById(R.id.remark_share_button).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		GridView grid = (GridView) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
		grid.performItemClick(null, channel, channel);
		idle(500);
		assertFalse(d.isShowing());
	}

	@Test
	public void sharePanelChannels() {
		// Two hundred copies of one character, long enough that channels with a length limit must
		// cut it.
		String content = new String(new char[200]).replace('\0', '字');
		// The book name is stored with 《》, which the publish args drop.
		add(42, "《三体》", content, "注", NOW);
		Activity a = start();
		// Channel 0 starts publishing to a bar with type 7 and the remark's bid, book name and
		// note.
		share(a, 0);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Activity_StarShare_SelectBar.class.getName(), i.getComponent().getClassName());
		BookShareMeta.MBookBarPublishArgs args = (BookShareMeta.MBookBarPublishArgs) i.getSerializableExtra("default_intent_key");
		assertEquals(7, args.iType);
		assertEquals(42, args.iBid);
		assertEquals("三体", args.iBookName);
		assertEquals("注", args.iDefNotes);

		// Channel 1 cuts the quoted content so the whole text is exactly 140 characters, ending in
		// an ellipsis and the source.
		share(a, 1);
		i = shadowOf(a).getNextStartedActivity();
		assertEquals(WBShareActivity.class.getName(), i.getComponent().getClassName());
		String wb = i.getStringExtra("wbcontent");
		assertEquals(140, wb.length());
		assertTrue(wb.contains("...\"----摘自《三体》"));

		// Channel 2 only shows a toast and starts nothing while the package the code checks for is
		// missing. Once that package is installed, channel 3 sends the full content with the
		// timeline flag.
		share(a, 2);
		assertEquals("您还没装微信或者版本太低，请安装新版本", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		shadowOf(a.getPackageManager()).installPackage(weChat);
		share(a, 3);
		i = shadowOf(a).getNextStartedActivity();
		assertEquals("com.tencent.mm", i.getPackage());
		assertTrue(i.getBooleanExtra("timeline", false));
		assertTrue(i.getStringExtra(Intent.EXTRA_TEXT).startsWith("\"" + content + "\"----摘自《三体》"));

		// Channel 4 writes a picture under StoragePaths.rootPath and passes its path as image_url.
		// Channel 5 sets scene to qzone.
		share(a, 4);
		File picture = new File(StoragePaths.rootPath + "/.iBook_tmp123/qqshare");
		assertTrue(picture.length() > 0);
		i = shadowOf(a).getNextStartedActivity();
		assertEquals("com.tencent.mobileqq", i.getPackage());
		assertEquals(picture.getPath(), i.getStringExtra("image_url"));
		share(a, 5);
		assertEquals("qzone", shadowOf(a).getNextStartedActivity().getStringExtra("scene"));

		// Renaming the book to the 200-character text leaves no room for content. Channel 1 then
		// keeps only an ellipsis in quotes before the cut name.
		Config.database().execSQL("update bookremark set bookname = ?", new Object[] { content });
		Activity b = start();
		share(b, 1);
		assertTrue(shadowOf(b).getNextStartedActivity().getStringExtra("wbcontent").startsWith("\"...\"----摘自《字"));
	}
}
