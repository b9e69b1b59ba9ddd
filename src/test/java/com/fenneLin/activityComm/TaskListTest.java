/*
 * Robolectric tests of the task list screen, opened as a user opens it from ExtraReader, with one
 * task of each kind: a book download, a resource download, a book upload and a post. The task
 * lists are static or singleton lists shared by every test. setUp therefore clears them all before
 * it seeds one failed book download and one failed resource download, both fetching from the local
 * file server. Each test then adds its own tasks, opens the screen and reads the rows by their
 * place in the list.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.TestSupport;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.bookshare.BookSharePublishManager;
import com.fenneLin.bookstore.BookDownloadManager;
import com.fenneLin.bookstore.BookDownloadTask;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.download.ResourceInstaller;
import com.fenneLin.download.ResourceTask;
import com.fenneLin.http.HttpManager;
import com.fenneLin.share.ShareLauncher;
import com.fenneLin.utils.StoragePaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import static com.fenneLin.TestSupport.click;
import static com.fenneLin.TestSupport.idle;
import static com.fenneLin.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The task list, opened from the resource store, with one task of each kind. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class TaskListTest {
	/**
	 * Both seeded downloads fetch res_lydian.ttf from here, so in the first test both files end at
	 * that file's length, 4336 bytes.
	 */
	private static final String FILES = HttpManager.SERVER + "/files/";
	private BookDownloadTask book;
	private ResourceTask res;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		FileSynHelper.getInstance().synTasks.clear();
		BookSharePublishManager.getInstance().taskList.clear();
		book = new BookDownloadTask();
		book.url = FILES + "res_lydian.ttf";
		book.filePath = StoragePaths.rootPath + "/books/santi.txt";
		// A book task in state 2 shows as failed, and a failed retry puts it back to 2 (see the
		// last test).
		book.state = 2;
		BookDownloadManager.tasks.clear();
		BookDownloadManager.tasks.add(book);
		res = new ResourceTask();
		res.type = 2;
		res.name = "Lydian";
		res.url = FILES + "res_lydian.ttf";
		res.filePath = StoragePaths.rootPath + "/Lydian.ttf";
		// A resource task in state 3 shows as failed at the start, while a retry that fails leaves
		// it in state 4; both states read as a failed download.
		res.state = 3;
		ResourceInstaller.tasks.clear();
		ResourceInstaller.tasks.add(res);
	}

	/**
	 * Clicks title_right on ExtraReader and builds the task screen from the intent that click
	 * started, so any extras ExtraReader puts on it reach the screen unchanged.
	 */
	private static Activity_StarShareTopicTask open() {
		ExtraReader reader = Robolectric.buildActivity(ExtraReader.class, new Intent()).setup().get();
		reader.findViewById(R.id.title_right).performClick();
		Intent i = shadowOf(reader).getNextStartedActivity();
		return Robolectric.buildActivity(Activity_StarShareTopicTask.class, i).setup().get();
	}

	/**
	 * getChildAt counts only the rows that are laid out; the h800dp qualifier on the class gives
	 * the screen room for all four rows.
	 */
	private static View row(Activity_StarShareTopicTask a, int i) {
		return ((ListView) a.findViewById(R.id.task_list)).getChildAt(i);
	}

	private static TextView state(Activity_StarShareTopicTask a, int i) {
		return (TextView) row(a, i).findViewById(R.id.bookBarUploadTaskState);
	}

	@Test
	public void showsEachKindAndRetriesIt() throws Exception {
		FileSynHelper.BookSynTask syn = new FileSynHelper.BookSynTask();
		syn.type = FileSynHelper.BookSynTask.UPLOAD_BOOK_TASK;
		syn.status = FileSynHelper.BookSynTask.STATUS_UPLOAD_ERROR;
		syn.book = new BookMeta.MBookSimpleInfo();
		syn.book.filePath = ExtraReaderTest.write(StoragePaths.rootPath + "/weicheng.txt", "围城").getPath();
		FileSynHelper.getInstance().synTasks.add(syn);
		BookShareMeta.MbookBarTaskItem post = new BookShareMeta.MbookBarTaskItem();
		post.iState = 31;
		post.iTypeStr = "书评";
		BookSharePublishManager.getInstance().taskList.add(post);

		Activity_StarShareTopicTask a = open();
		idle(50);
		// The row order is a download, the upload, the other download, then the post, and every
		// row starts in its failed text and failColor.
		String[] failed = { "下载失败", "上传失败", "下载失败", "发送失败" };
		View[] rows = new View[4];
		for (int i = 0; i < 4; i++) {
			// The row views are kept before any click, so the second loop presses the same four
			// rows even if the list redraws after one of them.
			rows[i] = row(a, i);
			assertEquals(failed[i], state(a, i).getText().toString());
			assertEquals(a.failColor, state(a, i).getCurrentTextColor());
		}

		for (View row : rows) {
			row.findViewById(R.id.bookBarUploadTaskAction).performClick();
			TextView state = (TextView) row.findViewById(R.id.bookBarUploadTaskState);
			assertTrue(state.getText().toString().startsWith("正在"));
			assertEquals(a.progressColor, state.getCurrentTextColor());
		}
		// Finished tasks leave their lists, so once all three lists are empty every retried task
		// has ended; the post list is not part of the wait.
		until(() -> BookDownloadManager.tasks.isEmpty() && ResourceInstaller.tasks.isEmpty()
				&& FileSynHelper.getInstance().synTasks.isEmpty());
		assertEquals(4336, new File(book.filePath).length());
		assertEquals(4336, new File(res.filePath).length());
		assertTrue(FileSynHelper.getInstance().getBaiduPCS().getCloudFile("/books/weicheng.txt").isFile());

		// Switching to edit mode shows each row's icon.
		click(a.getWindow().getDecorView(), "编辑");
		idle(50);
		assertEquals(View.VISIBLE, row(a, 0).findViewById(R.id.bookBarUploadTaskIcon).getVisibility());
	}

	@Test
	public void uploadOfUnknownSizeShowsTheBytesSent() throws Exception {
		BookDownloadManager.tasks.clear();
		ResourceInstaller.tasks.clear();
		FileSynHelper.BookSynTask syn = new FileSynHelper.BookSynTask();
		syn.type = FileSynHelper.BookSynTask.UPLOAD_BOOK_TASK;
		syn.status = FileSynHelper.BookSynTask.STATUS_READY;
		syn.book = new BookMeta.MBookSimpleInfo();
		syn.book.filePath = StoragePaths.rootPath + "/weicheng.txt";
		FileSynHelper.getInstance().synTasks.add(syn);
		Activity_StarShareTopicTask a = open();
		idle(50);
		// A ready upload whose size is not known shows only the bytes sent so far, here 0 as
		// ShareLauncher.formatSize gives it.
		assertEquals("正在上传  " + ShareLauncher.formatSize(0), state(a, 0).getText().toString());
	}

	@Test
	public void failedDownloadsStayAsFailedAndRetryable() throws Exception {
		// Both addresses point at files the server does not have, so each retry fails.
		book.url = FILES + "missing.txt";
		res.url = FILES + "missing.ttf";
		Activity_StarShareTopicTask a = open();
		idle(50);
		row(a, 0).findViewById(R.id.bookBarUploadTaskAction).performClick();
		row(a, 1).findViewById(R.id.bookBarUploadTaskAction).performClick();
		until(() -> book.state == 2 && res.state == 4);
		idle(50);
		assertEquals("下载失败", state(a, 0).getText().toString());
		assertEquals("下载失败", state(a, 1).getText().toString());
		// The failed resource download leaves no partial file at its path.
		assertTrue(!new File(res.filePath).exists());
	}
}
