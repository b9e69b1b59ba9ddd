/*
 * Keeps one static list of resource downloads, with at most one entry per resource, matched by
 * type and by name ignoring case. startTask replaces any earlier entry and starts the download.
 * When the task reports back through finished, a success leaves the list and goes to the store's
 * current screen if that screen is an ExtraReader. A failure stays listed with state 3 or 4 so
 * that resumeTask can go on with it.
 */
package com.fenneLin.download;

import com.fenneLin.activityComm.ExtraReader;
import com.fenneLin.resstore.ResMeta;
import com.fenneLin.resstore.ResourceStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the store's resources to the path each task names and hands each finished file to
 * the open resource screen, which installs it. Unfinished tasks stay listed for the task list.
 */
public final class ResourceInstaller {
	public static final List<ResourceTask> tasks = new ArrayList<ResourceTask>();

	private static ResourceTask find(ResourceTask task) {
		for (ResourceTask t : tasks)
			if (t.type == task.type && t.name.equalsIgnoreCase(task.name))
				return t;
		return null;
	}

	/** Whether a task for the same resource is already listed. */
	public static boolean hasPendingTask(ResourceTask task) {
		return find(task) != null;
	}

	/** Goes on with the listed task of the same resource, unless it is downloading. */
	public static void resumeTask(ResourceTask task) {
		// find has to return a listed task here, so check hasPendingTask before calling.
		ResourceTask t = find(task);
		// States 1 and 2 are left alone, so a resource that is already downloading is not started
		// twice.
		if (t.state == 3) {
			t.state = 2;
			resumeDownload(t);
		} else if (t.state == 4) {
			retryDownload(t);
		}
	}

	/** Lists the task and downloads it; false when it names no file or address. */
	public static boolean startTask(ResourceTask task) {
		if (task.filePath == null || task.url == null || task.url.length() == 0)
			return false;
		ResourceTask old = find(task);
		if (old != null)
			tasks.remove(old);
		tasks.add(task);
		retryDownload(task);
		return true;
	}

	public static void resumeDownload(ResourceTask task) {
		task.start(true);
	}

	public static void retryDownload(ResourceTask task) {
		task.state = 1;
		task.start(false);
	}

	/** A finished file leaves the list and is installed; a failed task stays, resumable when begun. */
	static void finished(ResourceTask task, boolean ok) {
		ExtraReader reader = ResourceStore.getInstance().callback instanceof ExtraReader
				? (ExtraReader) ResourceStore.getInstance().callback : null;
		if (ok) {
			tasks.remove(task);
			if (reader != null)
				reader.installResource(task);
		} else {
			// Example: a task that got 4096 bytes before failing becomes 3 and can be resumed; one
			// that got none becomes 4 and starts over.
			task.state = task.downloadedSize > 0 ? 3 : 4;
			if (reader != null)
				reader.updateResourceState(task, ResMeta.MResInfo.STATE_NOT_INSTALLED);
		}
	}
}
