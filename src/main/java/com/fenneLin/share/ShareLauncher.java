/*
 * Static helpers for sharing: an app-share intent sent through the system chooser, a byte count
 * written for display, and a stream copy into a file that reports success as a boolean instead of
 * throwing.
 */
package com.fenneLin.share;

import android.app.Activity;
import android.content.Intent;

import com.fenneLin.R;
import com.fenneLin.config.OnlineParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/** Sharing helpers. */
public final class ShareLauncher {
	/** Shares the app: the system's share choice with its name and download address. */
	public static void share(Activity activity) {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name))
				.putExtra(Intent.EXTRA_TEXT, OnlineParams.iShareDownloadUrl);
		// A null title lets the chooser show the system's own heading.
		activity.startActivity(Intent.createChooser(send, null));
	}

	/** The byte count for people: 512B, 1.5KB, 2.0MB. */
	public static String formatSize(long bytes) {
		// Example: 1536 bytes is not below 1024*1024, so 1536 / 1024.0 gives 1.5KB, while 1023
		// stays 1023B and 1048576 gives 1.0MB.
		if (bytes < 1024)
			return bytes + "B";
		if (bytes < 1024 * 1024)
			return String.format("%.1fKB", bytes / 1024.0);
		return String.format("%.1fMB", bytes / (1024.0 * 1024));
	}

	/** Copies the stream into the file, creating its folder; false when that fails. */
	public static boolean copyToFile(InputStream in, File file) {
		try {
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				// Reads until read returns no bytes, which includes end of stream (-1); the input
				// stream stays open, so closing it is the caller's job.
				for (int n; (n = in.read(buf)) > 0;)
					out.write(buf, 0, n);
			} finally {
				out.close();
			}
			return true;
		} catch (Exception e) {
			// Any failure, from making the folder to a write, ends as false.
			return false;
		}
	}
}
