/*
 * A row of the task list pairing a task with its kind and row state. changed() lets any thread,
 * such as a download worker, have the list's onChange listener told on the main thread.
 */
package com.fenneLin.task;

import android.os.Handler;
import android.os.Looper;

import com.fenneLin.adapter.HolderAdapter;

/**
 * One row of the task list: the task (data) and its kind (type 10 book download, 11 cloud sync,
 * 12 resource download, 13 post send), with the row's selection and the holder showing it.
 */
public final class TaskItem {
	/** Hears, on the main thread, that some task changed; the task list sets it while shown. */
	public static Runnable onChange;

	public int taskId;
	public int type;
	public int category;
	public BaseTask data;
	public boolean selected;
	public HolderAdapter holder;

	public TaskItem(int taskId, int type, BaseTask data) {
		this.taskId = taskId;
		this.type = type;
		this.data = data;
	}

	/** Tells onChange, from any thread. */
	public static void changed() {
		// Each call posts its own message; onChange is read when the message runs, so a listener
		// cleared meanwhile is simply skipped.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (onChange != null)
					onChange.run();
			}
		});
	}
}
