/*
 * Holds the single cloud client and the book transfers not yet finished. The login methods start
 * the sign-in screen for a result. The upload and download methods reset or keep each
 * BookSynTask's progress and then queue it on one worker thread. That thread copies the cover, if
 * any, and then the book between the local file and the cloud file, updating the task's progress
 * as it goes. Back on the main thread, a finished task leaves synTasks and a failed one gets an
 * error or pause status. Every change is announced with TaskItem.changed.
 */
package com.fenneLin.baidupcs;

import android.app.Activity;
import android.content.Intent;

import android.os.Handler;
import android.os.Looper;

import com.baidu.oauth.BaiduLoginActivity;
import com.baidu.pcs.BaiduPCS;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.task.BaseTask;
import com.fenneLin.task.TaskItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The cloud account: signs the user in and keeps the cloud client.
 */
public final class FileSynHelper {
	/** A book sent to the cloud space (after its cover, for UPLOAD_BOOK_COVER_TASK) or fetched from it. */
	public static final class BookSynTask extends BaseTask {
		/**
		 * The transfer kind: upload, upload after the cover, or download.
		 */
		public static final int UPLOAD_BOOK_TASK = 1, UPLOAD_BOOK_COVER_TASK = 2, DOWNLOAD_BOOK_TASK = 3;
		/**
		 * These statuses are what the task lists show. The pause statuses mean some bytes were
		 * already copied, so a retry can go on from completeFileSize.
		 */
		public static final int STATUS_READY = 0, STATUS_BEGIN_UPLOAD_COVER = 1, STATUS_BEGIN_UPLOAD = 2,
				STATUS_UPDATE_UPLOAD_PROGRESS = 3, STATUS_UPLOAD_COVER_ERROR = 4, STATUS_UPLOAD_COVER_PAUSE = 5,
				STATUS_UPLOAD_ERROR = 6, STATUS_UPLOAD_PAUSE = 7, STATUS_DOWNLOAD_BEGIN = 8,
				STATUS_UPDATE_DOWNLOAD_PROGRESS = 9, STATUS_DOWNLOAD_ERROR = 10, STATUS_DOWNLOAD_PAUSE = 11;
		public int type;
		public int status;
		public long completeFileSize;
		public long totalFileSize;
		public BookMeta.MBookSimpleInfo book;
		public String coverPath;
	}

	private static FileSynHelper instance;
	private final BaiduPCS pcs = new BaiduPCS();
	/** The transfers not yet done; a finished one leaves the list. */
	public final List<BookSynTask> synTasks = new ArrayList<BookSynTask>();
	/**
	 * One thread runs the transfers one at a time, in the order they were queued.
	 */
	private final ExecutorService pool = Executors.newSingleThreadExecutor();

	public static synchronized FileSynHelper getInstance() {
		if (instance == null)
			instance = new FileSynHelper();
		return instance;
	}

	public BaiduPCS getBaiduPCS() {
		return pcs;
	}

	/** The cloud account's portrait address, or null when there is no account. */
	public String getBaiduPortrait() {
		return pcs.getBaiduPortrait();
	}

	/** Opens the sign-in screen; the caller hears requestCode with RESULT_OK once signed in. */
	public void login(Activity from, String scope, int requestCode) {
		Intent intent = new Intent(from, BaiduLoginActivity.class);
		intent.putExtra("scope", scope);
		from.startActivityForResult(intent, requestCode);
	}

	/** The same, for a fragment: the fragment hears the result. */
	public void login(android.support.v4.app.Fragment from, String scope, int requestCode) {
		Intent intent = new Intent(from.getActivity(), BaiduLoginActivity.class);
		intent.putExtra("scope", scope);
		from.startActivityForResult(intent, requestCode);
	}

	/** Sends the cover, then the book from its start. */
	public void uploadBookCover(BookSynTask task) {
		// The offset is reset, so the book is sent again from byte 0.
		task.completeFileSize = 0;
		transfer(task, true);
	}

	/** Goes on sending the book from what the cloud holds. */
	public void goonUploadBook(BookSynTask task) {
		transfer(task, false);
	}

	public void restartDownload(BookSynTask task) {
		task.completeFileSize = 0;
		transfer(task, false);
	}

	public void goonDownloadBook(BookSynTask task) {
		transfer(task, false);
	}

	private void transfer(final BookSynTask task, final boolean cover) {
		// Uploads know their size at once from the local file. Downloads learn it inside copy.
		if (task.type != BookSynTask.DOWNLOAD_BOOK_TASK)
			task.totalFileSize = new File(task.book.filePath).length();
		pool.execute(new Runnable() {
			@Override
			public void run() {
				boolean up = task.type != BookSynTask.DOWNLOAD_BOOK_TASK;
				File local = new File(task.book.filePath);
				File cloud = pcs.getCloudFile("/books/" + task.book.getFullName());
				// With cover unset or no cover path, the cover step counts as done. The cover is
				// copied whole, with null as the task, and with no progress updates.
				final boolean coverOk = !cover || task.coverPath == null || copy(new File(task.coverPath),
						pcs.getCloudFile("/covers/" + task.book.getName() + ".jpg"), null);
				// Direction follows the type: uploads copy local to cloud, and downloads copy
				// cloud to local. A failed cover skips the book.
				final boolean ok = coverOk && copy(up ? local : cloud, up ? cloud : local, task);
				// The result is posted to the main thread before synTasks or the status are
				// changed.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// A failure after some bytes becomes a pause, resumable from
						// completeFileSize. A failure with none becomes an error. For example, 0
						// bytes of a download gives STATUS_DOWNLOAD_ERROR.
						boolean part = task.completeFileSize > 0;
						if (ok)
							synTasks.remove(task);
						else if (task.type == BookSynTask.DOWNLOAD_BOOK_TASK)
							task.status = part ? BookSynTask.STATUS_DOWNLOAD_PAUSE : BookSynTask.STATUS_DOWNLOAD_ERROR;
						else if (!coverOk)
							task.status = BookSynTask.STATUS_UPLOAD_COVER_ERROR;
						else
							task.status = part ? BookSynTask.STATUS_UPLOAD_PAUSE : BookSynTask.STATUS_UPLOAD_ERROR;
						TaskItem.changed();
					}
				});
			}
		});
	}

	/** Copies the file on from the task's completeFileSize (a cover: whole); false when that fails. */
	static boolean copy(File from, File to, BookSynTask task) {
		// A task's progress is the resume point. A cover, with null as the task, always starts at
		// 0.
		long offset = task == null ? 0 : task.completeFileSize;
		try {
			InputStream in = new FileInputStream(from);
			to.getParentFile().mkdirs();
			// The target is appended to when resuming, and replaced when starting from 0.
			OutputStream out = new FileOutputStream(to, offset > 0);
			try {
				// The source is skipped to the same offset the target already holds, so the two
				// files line up.
				in.skip(offset);
				if (task != null)
					task.totalFileSize = from.length();
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
					if (task != null) {
						// Progress grows by each block of up to 8192 bytes, and TaskItem.changed
						// is called from this worker thread for each block.
						task.completeFileSize += n;
						task.status = task.type == BookSynTask.DOWNLOAD_BOOK_TASK
								? BookSynTask.STATUS_UPDATE_DOWNLOAD_PROGRESS : BookSynTask.STATUS_UPDATE_UPLOAD_PROGRESS;
						TaskItem.changed();
					}
				}
			} finally {
				in.close();
				out.close();
			}
			return true;
		} catch (Exception e) {
			// Any failure here returns false, including a missing source or an unwritable target.
			return false;
		}
	}
}
