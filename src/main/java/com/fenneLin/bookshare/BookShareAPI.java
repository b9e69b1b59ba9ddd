/*
 * Builds one GET request per screen task to the book-share server and turns the JSON answer into
 * BookShareMeta rows. Every public call goes through send, which appends the signed-in user's id
 * and stores the listener and the call's extras as the request's user data. onComplete takes that
 * pair back, derives ret from the HTTP code and the answer's "ret", and parses the answer with
 * parse, items, item and banners. It then hands everything to the listener. The single shared
 * instance from getInstance is the RequestListener of all these requests, so it must stay the
 * callback that send registers.
 */
package com.fenneLin.bookshare;

import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.http.RequestListener;
import com.fenneLin.net.DataArrivalListener;
import com.fenneLin.syn.InforSyn;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Client of the book-share server. Each call is a task with its id; the answer reaches the
 * listener on the main thread as OnNewDataArrived(task, ret, response, extras of the call), ret
 * 0 for success, Integer.MIN_VALUE for no (more) data, the HTTP code for a lost session (4xx),
 * -1 for any other failure.
 */
public final class BookShareAPI implements RequestListener {
	/**
	 * Also used by BookSharePublishManager for its POST. Every path given to send ends in "?" or
	 * "&" because send appends "user=" directly after it.
	 */
	static final String BASE = HttpManager.SERVER + "/api/bookshare/";
	private static BookShareAPI instance;

	/**
	 * The class lock makes concurrent first calls get the same object.
	 */
	public static synchronized BookShareAPI getInstance() {
		if (instance == null)
			instance = new BookShareAPI();
		return instance;
	}

	/** Task 15: the user's bars, recommended items, feeds of the followed bars and banners. */
	public void GetBookShareBarMainPage(DataArrivalListener listener) {
		send(15, "main?", listener);
	}

	/**
	 * Task 47: bars and topics matching the keyword. aAction 2 asks for the page after the topic
	 * aLastSubjectId, any other value for the first page. extras[0] is the map of the arguments
	 * (aReset, aKeyword, aAction, aLastSubjectId, aOffset).
	 */
	public void GetBookShareBarSearchResult(boolean aReset, String aKeyword, int aAction,
			long aLastSubjectId, int aOffset, DataArrivalListener listener) {
		// The listener gets this map back as extras[0], so it can tell which search an answer
		// belongs to.
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("aReset", aReset);
		args.put("aKeyword", aKeyword);
		args.put("aAction", aAction);
		args.put("aLastSubjectId", aLastSubjectId);
		args.put("aOffset", aOffset);
		// encode turns a null keyword into an empty parameter instead of the text "null".
		send(47, "search?keyword=" + encode(aKeyword) + "&action=" + aAction + "&last="
				+ aLastSubjectId + "&offset=" + aOffset + "&", listener, args);
	}

	/**
	 * Task 31: a page of the topics a user published, from aOffset: the user of aUserId[0], or the
	 * signed-in one when none is given. The answer maps "topics" and "total"; extras[0] is aReset.
	 */
	public void GetPersonalTopics(boolean aReset, int aOffset, DataArrivalListener listener, long... aUserId) {
		// Only the first id is read; any further ids are ignored.
		send(31, "personal/topics?offset=" + aOffset + (aUserId.length > 0 ? "&uid=" + aUserId[0] : "") + "&",
				listener, aReset);
	}

	/** Task 60: a page of a user's comments (null: the signed-in user's), "comments" and "total". */
	public void GetPersonalReplies(boolean aReset, int aOffset, DataArrivalListener listener, Long aUserId) {
		// A null id leaves the uid parameter out entirely.
		send(60, "personal/replies?offset=" + aOffset + (aUserId != null ? "&uid=" + aUserId : "") + "&",
				listener, aReset);
	}

	/**
	 * Task 16: a bar's page: the bar ("forum", a TopForum) and the page of its topics after the
	 * topic aLastSubjectId ("topics"), 0 for the first page. extras[0] is aReset.
	 */
	public void GetBookShareSmallBarPage(int aForumId, boolean aReset, long aLastSubjectId, DataArrivalListener listener) {
		send(16, "smallbar?forum=" + aForumId + "&last=" + aLastSubjectId + "&", listener, aReset);
	}

	/** Task 22: the bars one can post in, those the user follows first ("forums", style-4 rows). */
	public void GetBookShareSelectBarList(DataArrivalListener listener) {
		send(22, "bars?", listener);
	}

	/**
	 * Task 40: a page of the bars of the list type (2: all bars, the followed ones first) from
	 * aOffset. extras[0] gets the answer's header rows (special forums), extras[1] is aClear.
	 */
	public void GetPersonalForumList(int aType, int aOffset, DataArrivalListener listener, boolean aClear) {
		// Passes extras {null, aClear}. onComplete fills the null slot with the header rows when
		// task 40 succeeds, so the listener gets, for example, [headers list, true].
		send(40, "forums?type=" + aType + "&offset=" + aOffset + "&", listener, null, aClear);
	}

	/** Task 21: follows (aFocus) or unfollows the bar; extras[0] is an Object[] of aFocus and the bar. */
	public void BookShareSmallBarFocus(int aBarId, boolean aFocus, DataArrivalListener listener) {
		// The cast keeps the array as one extra instead of letting varargs spread it, so extras[0]
		// is the pair {aFocus, aBarId}.
		send(21, "focus?forum=" + aBarId + "&follow=" + (aFocus ? 1 : 0) + "&", listener,
				(Object) new Object[] { aFocus, aBarId });
	}

	/**
	 * Task 17: aPageSize topics of the bar category after the topic aLastSubjectId (0 for the
	 * first page), skipping aOffset more; extras[0] is aClear.
	 */
	public void GetBookShareSmallBarTopics(boolean aClear, int aCategory, long aLastSubjectId, int aOffset,
			int aPageSize, DataArrivalListener listener) {
		// The bar category goes into the "forum" parameter.
		send(17, "bartopics?forum=" + aCategory + "&last=" + aLastSubjectId + "&offset=" + aOffset + "&size="
				+ aPageSize + "&", listener, aClear);
	}

	/** Task 48: the discovery page, "recommends" (bars) and "focusedFeeds" (the followed bars' topics). */
	public void GetBookShareBarDiscoveryMainPage(DataArrivalListener listener) {
		send(48, "discovery?", listener);
	}

	/**
	 * With no extras, varargs gives an empty array, never null, so onComplete can always cast
	 * call[1]. The user parameter comes last, which is why each path must end in "?" or "&".
	 */
	private void send(int task, String path, DataArrivalListener listener, Object... extras) {
		HttpRequest request = new HttpRequest(task, BASE + path + "user="
				+ encode(InforSyn.getInstance().getUser().getUserId()), HttpMethod.METHOD_GET, this);
		request.userData = new Object[] { listener, extras };
		HttpManager.getInstance().sendRequest(request, false);
	}

	/**
	 * Null becomes "", and any encoding failure also yields "", so a URL can always be built.
	 */
	static String encode(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	public void onComplete(int task, int respCode, Object data, Object userData) {
		// call[0] is the listener and call[1] the extras array, as send stored them.
		Object[] call = (Object[]) userData;
		// Before the body is read, a 4xx keeps its own code and any other status becomes -1. For
		// example 401 gives 401 and 500 gives -1; for 200 the answer's "ret" replaces it.
		int ret = respCode >= 400 && respCode < 500 ? respCode : -1;
		Object response = null;
		if (respCode == 200) {
			try {
				JSONObject json = new JSONObject((String) data);
				// A missing "ret" counts as -1. Only ret 0 gets a parsed response; any other
				// server value reaches the listener unchanged with a null response.
				ret = json.optInt("ret", -1);
				if (ret == 0)
					response = parse(task, json);
				// Writes into the same extras array that the listener receives, in the slot
				// GetPersonalForumList left null.
				if (ret == 0 && task == 40)
					((Object[]) call[1])[0] = items(json.optJSONArray("headers"));
			} catch (Exception e) {
				// Bad JSON, a non-string body or a required key that is missing all end as -1.
				ret = -1;
			}
		}
		((DataArrivalListener) call[0]).OnNewDataArrived(task, ret, response, (Object[]) call[1]);
	}

	/**
	 * Progress is not reported to listeners.
	 */
	@Override
	public void onUpdate(int requestId, int down, int total, Object userData) {
	}

	/** The answer of the task as the screens read it. */
	private static Object parse(int task, JSONObject json) throws Exception {
		// Tasks with several parts answer a map. Tasks 40 and 17 answer a bare list, and an
		// unknown task gets an empty map.
		Map<String, Object> map = new HashMap<String, Object>();
		switch (task) {
		case 15:
			map.put("forums", items(json.optJSONArray("forums")));
			map.put("recommends", items(json.optJSONArray("recommends")));
			map.put("focusedFeeds", items(json.optJSONArray("focusedFeeds")));
			map.put("banners", banners(json.optJSONArray("banners")));
			break;
		case 31:
			map.put("topics", items(json.optJSONArray("topics")));
			map.put("total", json.optInt("total"));
			break;
		case 60:
			map.put("comments", items(json.optJSONArray("comments")));
			map.put("total", json.optInt("total"));
			break;
		case 47:
			map.put("forums", items(json.optJSONArray("forums")));
			map.put("topics", items(json.optJSONArray("topics")));
			break;
		case 16:
			// getJSONObject throws when "forum" is absent, so task 16 then fails with -1. Missing
			// arrays elsewhere just become empty lists.
			map.put("forum", item(json.getJSONObject("forum")));
			map.put("topics", items(json.optJSONArray("topics")));
			break;
		case 22:
			map.put("forums", items(json.optJSONArray("forums")));
			break;
		case 40:
			return items(json.optJSONArray("forums"));
		case 17:
			return items(json.optJSONArray("topics"));
		case 48:
			map.put("recommends", items(json.optJSONArray("recommends")));
			map.put("focusedFeeds", items(json.optJSONArray("focusedFeeds")));
			break;
		}
		return map;
	}

	/** Items by their style: 0 headers, 4 bars, others topics. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	static List items(JSONArray array) throws Exception {
		// A null or absent array gives an empty list, never null.
		List list = new ArrayList();
		for (int i = 0; array != null && i < array.length(); i++)
			list.add(item(array.getJSONObject(i)));
		return list;
	}

	static BookShareMeta.MbookBarBaseStyleItem item(JSONObject o) throws Exception {
		// A row without "style" is read as style 1, a topic.
		int style = o.optInt("style", 1);
		BookShareMeta.MbookBarBaseStyleItem item;
		// A bar row also copies its id, name and followed flag into the base fields (iForumId,
		// iTitle, iTargetId, iConcerned), so lists that read only the base class still show it.
		if (style == 4) {
			BookShareMeta.TopForum forum = new BookShareMeta.TopForum();
			forum.iId = o.optInt("id");
			forum.iName = o.optString("name");
			forum.iPortrait = o.optString("portrait");
			forum.iRole = o.optInt("role");
			forum.iFocused = o.optInt("focused");
			forum.iBadgeIndex = o.optInt("badge");
			forum.iForumId = forum.iId;
			forum.iTitle = forum.iName;
			forum.iTargetId = forum.iId;
			forum.iConcerned = forum.iFocused;
			item = forum;
		} else {
			item = style == 0 ? new BookShareMeta.MbookBarStyle_0Item() : new BookShareMeta.MbookBarBaseStyleItem();
			item.iSubjectId = o.optLong("id");
			item.iTitle = o.optString("title");
			item.iContent = o.optString("content");
			item.iForumId = o.optInt("forumId");
			item.iForumName = o.optString("forumName");
			item.iAuthor = o.optString("author");
			item.iReplyCount = o.optInt("replies");
		}
		// Set after construction, so the answer's style always wins over the constructor's
		// default.
		item.iStyle = style;
		item.iType = o.optInt("type");
		// Falls back to "desc", then to "".
		item.iSubTitle = o.optString("subTitle", o.optString("desc"));
		return item;
	}

	/**
	 * A null array gives an empty list. An element that is not an object throws and makes the
	 * whole call fail with -1.
	 */
	static List<BookShareMeta.MBookBarBanner> banners(JSONArray array) throws Exception {
		List<BookShareMeta.MBookBarBanner> list = new ArrayList<BookShareMeta.MBookBarBanner>();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			BookShareMeta.MBookBarBanner banner = new BookShareMeta.MBookBarBanner();
			banner.iImage = o.optString("image");
			banner.iTitle = o.optString("title");
			banner.iLink = o.optString("link");
			list.add(banner);
		}
		return list;
	}
}
