/*
 * Requests a subject's items from the bookstore server and parses them into MBookStoreStyle trees.
 * It also appends push messages to a file. requestSubject registers the call's user-data array in
 * pending before sending. onComplete answers only calls still registered, so cancelAll silences
 * every outstanding listener. parseItems and saveItems are static helpers that also work without a
 * request.
 */
package com.fenneLin.bookstore;

import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.http.RequestListener;
import com.fenneLin.json.JsonArray;
import com.fenneLin.net.DataArrivalListener;
import com.fenneLin.utils.StoragePaths;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Client of the bookstore's server calls, and keeper of the push-message file. A subject's items
 * come as task 437 (mode 0) or 441 (any other mode): OnNewDataArrived(task, ret, the items,
 * the subject's title), ret 0 for success, the HTTP code or -1 for a failure.
 */
public final class BookStoreManager implements RequestListener {
	static final String BASE = HttpManager.SERVER + "/api/bookstore/";
	/** The push messages under the storage root: JSON objects, each followed by a comma. */
	public static final String PUSH_MESSAGE_FILE = "/.iBook_tmp123/pushmsg.txt";
	private static BookStoreManager instance;
	/** The calls still waiting; the answers of calls no longer here are dropped. */
	private static final Set<Object> pending = new HashSet<Object>();

	public static synchronized BookStoreManager getInstance() {
		if (instance == null)
			instance = new BookStoreManager();
		return instance;
	}

	/**
	 * The one-element array is both the listener's holder and the key in pending. Arrays compare
	 * by identity, so each call is a separate entry.
	 */
	public void requestSubject(long id, int mode, DataArrivalListener listener) {
		HttpRequest request = new HttpRequest(mode == 0 ? 437 : 441, BASE + "subject?id=" + id
				+ "&mode=" + mode, HttpMethod.METHOD_GET, this);
		request.userData = new Object[] { listener };
		// Registered before sending, so even an immediate answer finds it.
		pending.add(request.userData);
		HttpManager.getInstance().sendRequest(request, false);
	}

	/** Drops every call still waiting: their listeners hear nothing. */
	public static void cancelAll() {
		pending.clear();
	}

	@Override
	public void onComplete(int task, int respCode, Object data, Object userData) {
		// remove returns false for a cancelled or unknown call, which is then dropped without
		// telling anyone.
		if (!pending.remove(userData))
			return;
		// A non-200 status is passed on as ret. A 200 starts at -1 until the answer's "ret" is
		// read.
		int ret = respCode == 200 ? -1 : respCode;
		List<BookMeta.MBookStoreStyle> items = null;
		String title = null;
		if (respCode == 200) {
			try {
				JSONObject json = new JSONObject((String) data);
				ret = json.optInt("ret", -1);
				// The title stays null when the answer has none.
				title = json.optString("title", null);
				items = new ArrayList<BookMeta.MBookStoreStyle>();
				JSONArray array = json.optJSONArray("items");
				// Top-level items start at index 0 with group position 0.
				if (array != null)
					parseItems(new JsonArray(array), items, 0, 0, 0, 0, 0, 0);
			} catch (Exception e) {
				ret = -1;
			}
		}
		((DataArrivalListener) ((Object[]) userData)[0]).OnNewDataArrived(task, ret, items, title);
	}

	@Override
	public void onUpdate(int requestId, int down, int total, Object userData) {
	}

	/**
	 * Adds the items of the array from the index on to the list, with their sub-items, each at
	 * the given group position. pageId, pageType, parentId and level tell where the items were
	 * shown, for the server's statistics, which this client does not keep.
	 */
	public static void parseItems(JsonArray array, List<BookMeta.MBookStoreStyle> out, int from,
			int pageId, int pageType, int parentId, int groupPosition, int level) throws Exception {
		// Sub-items are parsed recursively into the item's own list, with the same group position
		// and level. The parent is appended after its children are filled.
		for (int i = from; i < array.length(); i++) {
			JSONObject o = array.getJsonObject(i);
			BookMeta.MBookStoreStyle item = new BookMeta.MBookStoreStyle();
			item.id = o.optLong("id");
			item.styleType = o.optInt("style");
			item.matchType = o.optInt("match");
			item.operatorType = o.optInt("operator");
			item.title = o.optString("title");
			item.desc = o.optString("desc");
			// Without "url" the field is null rather than "".
			item.url = o.optString("url", null);
			item.groupPosition = groupPosition;
			JSONArray subs = o.optJSONArray("items");
			if (subs != null)
				parseItems(new JsonArray(subs), item.subItems, 0, pageId, pageType, parentId, groupPosition, level);
			out.add(item);
		}
	}

	/**
	 * Writes the push messages of the array from the index on to the push-message file, in its
	 * place when replace is set, else after what it holds.
	 */
	public static void saveItems(JsonArray array, int from, boolean replace) throws Exception {
		// Each object is followed by a comma, matching the file format. Two objects give
		// "{...},{...},".
		StringBuilder text = new StringBuilder();
		for (int i = from; i < array.length(); i++)
			text.append(array.getJsonObject(i)).append(',');
		File file = new File(StoragePaths.rootPath + PUSH_MESSAGE_FILE);
		// Creates the folder first, so the first write on a fresh device does not fail.
		file.getParentFile().mkdirs();
		// The append flag is !replace, so replace truncates the file and otherwise text is added
		// at its end.
		FileOutputStream out = new FileOutputStream(file, !replace);
		try {
			out.write(text.toString().getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}
}
