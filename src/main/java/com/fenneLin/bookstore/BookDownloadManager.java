/*
 * Keeps the list of bookstore download tasks and sets a task's state when it is started or when it
 * ends.
 */
package com.fenneLin.bookstore;

import java.util.ArrayList;
import java.util.List;

/** The bookstore's book downloads; a finished one leaves the list, a failed one stays for retry. */
public final class BookDownloadManager {
	public static final List<BookDownloadTask> tasks = new ArrayList<BookDownloadTask>();

	/** Goes on from what the task already has. */
	public static void resumeDownload(BookDownloadTask task) {
		// Both resume and retry set state 0 (downloading) before start; they differ only in the
		// flag passed to start.
		task.state = 0;
		task.start(true);
	}

	public static void retryDownload(BookDownloadTask task) {
		task.state = 0;
		task.start(false);
	}

	/**
	 * A failure with some bytes already fetched becomes state 1, otherwise state 2. For example,
	 * downloadedSize 0 gives 2.
	 */
	static void finished(BookDownloadTask task, boolean ok) {
		if (ok)
			tasks.remove(task);
		else
			task.state = task.downloadedSize > 0 ? 1 : 2;
	}
}
