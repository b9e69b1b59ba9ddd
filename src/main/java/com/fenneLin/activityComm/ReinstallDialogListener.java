/*
 * Acts on the user's choice for a resource whose file is already on disk: install that file, or
 * delete it and download again.
 */
package com.fenneLin.activityComm;

import com.fenneLin.dialog.ResultCallback;
import com.fenneLin.download.ResourceInstaller;
import com.fenneLin.download.ResourceTask;
import com.fenneLin.resstore.ResMeta;
import com.fenneLin.resstore.ResourceStore;

import java.io.File;

/** The choice for a resource whose file is already there: 0 download again, 1 install the file. */
final class ReinstallDialogListener implements ResultCallback {
	private final ExtraReader reader;
	private final ResourceTask task;
	private final String fileName;
	private final ResMeta.MResInfo res;

	ReinstallDialogListener(ExtraReader reader, ResourceTask task, String fileName, ResMeta.MResInfo res) {
		this.reader = reader;
		this.task = task;
		this.fileName = fileName;
		this.res = res;
	}

	@Override
	public void onResult(int result) {
		// 1 installs the file that is already there and does not download.
		if (result == 1) {
			reader.installResource(task);
			return;
		}
		// The old file is deleted first, so the new download does not find it there.
		new File(fileName).delete();
		// The state changes to downloading and the download is reported only when the installer
		// accepts the task; otherwise the cell keeps its old state.
		if (ResourceInstaller.startTask(task)) {
			reader.setResourceState(res, ResMeta.MResInfo.STATE_DOWNLOADING);
			ResourceStore.reportDownload(res.type, res.id);
		}
	}
}
