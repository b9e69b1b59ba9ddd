/*
 * A single-method interface, so one listener object can serve several calls and tell them apart by
 * taskId.
 */
package com.fenneLin.net;

/**
 * Hears the answer of one of the app's server calls, on the main thread: the task id, ret (0 for
 * success, Integer.MIN_VALUE for no more data, an HTTP 4xx for a lost session, other values for
 * failure), the parsed answer and the extras the call was made with.
 */
public interface DataArrivalListener {
	boolean OnNewDataArrived(int taskId, int ret, Object response, Object... extras);
}
