/*
 * Runs a download on a shared two-thread pool, writing into filePath plus ".tmp" and renaming to
 * filePath only after a complete transfer. The subclass's done then runs on the main thread. While
 * bytes arrive, transfer updates totalSize and downloadedSize and calls TaskItem.changed after
 * each chunk so the list can redraw progress.
 */
package com.fenneLin.task;

import android.os.Handler;
import android.os.Looper;

import com.fenneLin.http.HttpManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A file fetched from an address to filePath. It arrives in filePath + ".tmp", which a resumed
 * download continues, and takes its name only when complete.
 */
public abstract class DownloadTask extends BaseTask {
	/**
	 * At most two downloads run at a time; further start calls wait in the pool's queue.
	 */
	private static final ExecutorService pool = Executors.newFixedThreadPool(2);

	public String name;
	public String url;
	public String filePath;
	public long totalSize;
	public long downloadedSize;
	public int state;

	/** Downloads off the main thread (resume: from what the ".tmp" file holds), then done(ok) on it. */
	public void start(final boolean resume) {
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final boolean ok = transfer(resume);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						done(ok);
						TaskItem.changed();
					}
				});
			}
		});
	}

	/** What the task's manager does once the download ended. */
	protected abstract void done(boolean ok);

	boolean transfer(boolean resume) {
		File tmp = new File(filePath + ".tmp");
		try {
			tmp.getParentFile().mkdirs();
			// A fresh start drops any partial file; a resume keeps it, so its length becomes the
			// offset to request.
			if (!resume)
				tmp.delete();
			long have = tmp.length();
			HttpURLConnection conn = (HttpURLConnection) new URL(HttpManager.resolve(url)).openConnection();
			if (have > 0)
				conn.setRequestProperty("Range", "bytes=" + have + "-");
			int code = conn.getResponseCode();
			// 200 means the server sent the whole file, so the offset resets and the .tmp file is
			// overwritten rather than appended; any code other than 200 or 206 fails the download.
			if (code == 200)
				have = 0;
			else if (code != 206)
				return false;
			long length = conn.getContentLength();
			// Example: 1000 bytes held and a 206 of length 4000 give a total of 5000; an unknown
			// length (-1) leaves the total at -1.
			totalSize = length < 0 ? -1 : have + length;
			downloadedSize = have;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp, have > 0);
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
					downloadedSize += n;
					TaskItem.changed();
				}
			} finally {
				out.close();
				in.close();
			}
			// A short transfer returns false and keeps the .tmp file for a later resume; with an
			// unknown total, any ending counts as complete.
			if (totalSize > 0 && downloadedSize < totalSize)
				return false;
			File file = new File(filePath);
			file.delete();
			return tmp.renameTo(file);
		} catch (Exception e) {
			return false;
		}
	}
}
