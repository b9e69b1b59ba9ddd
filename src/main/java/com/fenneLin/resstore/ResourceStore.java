/*
 * Keeps one store client whose state is a page counter and an accumulated list for each type, both
 * tied to the screen that asked last. requestResources sends the GET for the next page with the
 * type as the request id, so onComplete gets the type back as its first argument. Each successful
 * page advances the counter and is appended to the type's list, and the screen always receives the
 * whole list so far. Asking with a different callback, or calling release, starts over.
 */
package com.fenneLin.resstore;

import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.http.RequestListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The client of the resource store: lists the skins, reading fonts and reading themes the server
 * offers, a page at a time, and counts downloads.
 */
public final class ResourceStore implements RequestListener {
	private static ResourceStore instance;
	/** The screen that asked last; release() forgets it. */
	public ResourceLoadCallback callback;
	private final int[] nextPage = new int[4];
	/** Each type's list so far: every page lands in the one list that the screen shows. */
	private final Map<Integer, List<ResMeta.MResInfo>> lists = new HashMap<Integer, List<ResMeta.MResInfo>>();

	public static synchronized ResourceStore getInstance() {
		if (instance == null)
			instance = new ResourceStore();
		return instance;
	}

	/** Asks for the next page of the type (1 skins, 2 fonts, 3 themes); a new screen starts at the first. */
	public void requestResources(int type, ResourceLoadCallback callback) {
		if (callback != this.callback) {
			// A new screen starts from page 0 with empty lists, so it never sees pages that
			// another screen loaded.
			java.util.Arrays.fill(nextPage, 0);
			lists.clear();
		}
		this.callback = callback;
		HttpManager.getInstance().sendRequest(new HttpRequest(type, HttpManager.SERVER
				+ "/api/resources?type=" + type + "&page=" + nextPage[type], HttpMethod.METHOD_GET, this), false);
	}

	public static void reportDownload(int type, int id) {
		HttpRequest request = new HttpRequest(0, HttpManager.SERVER + "/api/resources/download",
				HttpMethod.METHOD_POST, null);
		// The request has no listener, so the server's answer is ignored.
		request.body = "type=" + type + "&id=" + id;
		HttpManager.getInstance().sendRequest(request, false);
	}

	/** Forgets the screen and starts the lists again from their first page. */
	public static void release() {
		getInstance().callback = null;
		java.util.Arrays.fill(getInstance().nextPage, 0);
		getInstance().lists.clear();
	}

	@Override
	public void onComplete(int type, int respCode, Object data, Object userData) {
		// An answer that arrives after release is dropped.
		if (callback == null)
			return;
		List<ResMeta.MResInfo> list = new ArrayList<ResMeta.MResInfo>();
		// A status other than 200 is passed on as it is; otherwise ret from the JSON decides, a
		// missing ret gives -1, and ret 0 with no items becomes Integer.MIN_VALUE.
		int code = respCode == 200 ? 0 : respCode;
		try {
			if (code == 0) {
				JSONObject json = new JSONObject((String) data);
				code = json.optInt("ret", -1);
				JSONArray items = json.optJSONArray("items");
				for (int i = 0; items != null && i < items.length(); i++)
					list.add(parse(items.getJSONObject(i)));
				if (code == 0 && list.isEmpty())
					code = Integer.MIN_VALUE;
			}
		} catch (Exception e) {
			code = -1;
		}
		if (code == 0) {
			nextPage[type]++;
			if (!lists.containsKey(type))
				lists.put(type, new ArrayList<ResMeta.MResInfo>());
			lists.get(type).addAll(list);
			list = lists.get(type);
		}
		callback.onDataLoaded(type, code, list);
	}

	private static ResMeta.MResInfo parse(JSONObject o) throws Exception {
		ResMeta.MResInfo r = new ResMeta.MResInfo();
		r.id = o.optInt("id");
		r.type = o.optInt("type");
		// getString makes name required: a missing name throws, and the whole page is then
		// reported as -1.
		r.name = o.getString("name");
		r.title = o.optString("title", r.name);
		r.version = o.optInt("version");
		r.size = o.optLong("size");
		r.url = o.optString("url");
		r.altUrl = o.optString("altUrl", null);
		r.thumbUrl = o.optString("thumb");
		JSONArray previews = o.optJSONArray("previews");
		if (previews != null) {
			r.previewUrls = new ArrayList<String>();
			for (int i = 0; i < previews.length(); i++)
				r.previewUrls.add(previews.getString(i));
		}
		// The hex is parsed as a long and cast, so the default "ff000000" gives 4278190080, which
		// becomes -16777216, opaque black; six digits leave the alpha at 0.
		r.textColor = (int) Long.parseLong(o.optString("textColor", "ff000000"), 16);
		r.bgColor = (int) Long.parseLong(o.optString("bgColor", "ffffffff"), 16);
		return r;
	}

	@Override
	public void onUpdate(int requestId, int down, int total, Object userData) {
	}
}
