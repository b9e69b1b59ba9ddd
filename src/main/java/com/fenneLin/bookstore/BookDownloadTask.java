/*
 * Forwards the end of a DownloadTask to BookDownloadManager, which removes the task or marks it
 * stopped or failed.
 */
package com.fenneLin.bookstore;

import com.fenneLin.task.DownloadTask;

/** Downloading one book of the bookstore. state: 0 downloading, 1 stopped part way, 2 failed. */
public final class BookDownloadTask extends DownloadTask {
	public String extension;
	/** Where the book comes from, as the task list shows it. */
	public String source;

	@Override
	protected void done(boolean ok) {
		BookDownloadManager.finished(this, ok);
	}
}
