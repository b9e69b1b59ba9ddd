/*
 * Carries a store resource's record through its download; when done(ok) is called with the
 * outcome, it hands the task to ResourceInstaller.finished, which installs it or keeps it listed.
 */
package com.fenneLin.download;

import com.fenneLin.task.DownloadTask;

/**
 * Downloading one resource of the store: type 1 skin, 2 reading font, 3 reading theme. state: 1
 * downloading, 2 resumed, 3 stopped part way (resumable), 4 failed.
 */
public final class ResourceTask extends DownloadTask {
	public int type;
	public int id;
	public int version;
	public long size;
	public String title;
	public int flags;
	public int textColor;
	public int bgColor;

	@Override
	protected void done(boolean ok) {
		ResourceInstaller.finished(this, ok);
	}
}
