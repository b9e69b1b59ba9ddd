/*
 * Sends posts as form-encoded POSTs to the publish path and tracks each one as an MbookBarTaskItem
 * in taskList. publish adds the item and calls reSendPublish, which resets its state and sends it
 * with the item itself as the request's user data. onComplete recovers the item: success removes
 * it from the list, failure marks it STATE_SEND_FAILED so it can be resent. Either way it then
 * notifies TaskItem and publishCallback.
 */
package com.fenneLin.bookshare;

import com.fenneLin.dialog.ResultCallback;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.http.RequestListener;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.task.TaskItem;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** Sends posts to the book-share server; a post whose send failed stays in taskList to be resent. */
public final class BookSharePublishManager implements RequestListener {
	public static final int STATE_SENDING = 20;
	/**
	 * One of the failure states that MbookBarTaskItem lists.
	 */
	public static final int STATE_SEND_FAILED = 31;
	private static BookSharePublishManager instance;
	public final List<BookShareMeta.MbookBarTaskItem> taskList = new ArrayList<BookShareMeta.MbookBarTaskItem>();
	/** Hears each send end, on the main thread: 0 when the server took the post, -1 when not. */
	public ResultCallback publishCallback;

	public static synchronized BookSharePublishManager getInstance() {
		if (instance == null)
			instance = new BookSharePublishManager();
		return instance;
	}

	/** Sends a new post, by the signed-in user; it stays in taskList until the server took it. */
	public void publish(BookShareMeta.MbookBarTaskItem item) {
		taskList.add(item);
		reSendPublish(item);
	}

	/** Sends the post again; it leaves the list once the server took it. */
	public void reSendPublish(BookShareMeta.MbookBarTaskItem item) {
		// Reset before every send, so a resent failed post shows progress from zero again.
		item.iState = STATE_SENDING;
		item.iProgress = 0;
		// Every post uses request id 0; the item carried in userData is what tells answers apart.
		HttpRequest request = new HttpRequest(0, BookShareAPI.BASE + "publish", HttpMethod.METHOD_POST, this);
		try {
			request.body = "forumId=" + item.iForumId + "&type=" + item.iType + "&title="
					+ URLEncoder.encode(String.valueOf(item.iTitle), "UTF-8") + "&content="
					+ URLEncoder.encode(String.valueOf(item.iContent), "UTF-8") + "&user="
					+ URLEncoder.encode(InforSyn.getInstance().getUser().getUserId(), "UTF-8") + "&author="
					+ URLEncoder.encode(InforSyn.getInstance().getUser().getUserName(), "UTF-8");
		} catch (Exception e) {
		}
		request.userData = item;
		HttpManager.getInstance().sendRequest(request, false);
	}

	@Override
	public void onComplete(int requestId, int respCode, Object data, Object userData) {
		BookShareMeta.MbookBarTaskItem item = (BookShareMeta.MbookBarTaskItem) userData;
		boolean ok = false;
		try {
			// Counts as taken only on HTTP 200 with ret 0. An unreadable body counts as a failure.
			ok = respCode == 200 && new JSONObject((String) data).optInt("ret", -1) == 0;
		} catch (Exception e) {
		}
		if (ok) {
			item.iProgress = 100;
			taskList.remove(item);
		} else {
			item.iState = STATE_SEND_FAILED;
		}
		// Called after the item's state is final, so watchers of the task list see the new state.
		TaskItem.changed();
		if (publishCallback != null)
			publishCallback.onResult(ok ? 0 : -1);
	}

	@Override
	public void onUpdate(int requestId, int down, int total, Object userData) {
	}
}
