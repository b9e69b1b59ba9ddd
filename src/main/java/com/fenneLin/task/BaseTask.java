/*
 * Base of the task list's data; mTime is stamped once, when the task object is constructed.
 */
package com.fenneLin.task;

/** What every kind of task in the task list has: the time it was made. */
public class BaseTask {
	public long mTime = System.currentTimeMillis();
}
