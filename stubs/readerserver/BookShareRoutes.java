package readerserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The book bars' part of the server stand-in, kept in data/bookshare.json: the bars (forums), the
 * bars each user follows (follows, by user id, "" for a guest), the topics and the banners.
 * /api/bookshare/main gives a user's home page, /api/bookshare/search finds bars by name and
 * topics by title, a page of topics at a time. Answers carry ret: 0, or Integer.MIN_VALUE when
 * there is nothing (more) to give.
 */
final class BookShareRoutes {
	static final int PAGE = 5;

	static void register() {
		ReaderServer.register("/api/bookshare/main", new ReaderServer.Route() {
			@Override
			public String answer(Map<String, String> p) throws Exception {
				return main(p.get("user"));
			}
		});
		ReaderServer.register("/api/bookshare/search", new ReaderServer.Route() {
			@Override
			public String answer(Map<String, String> p) throws Exception {
				return search(p.get("user"), p.get("keyword"), "2".equals(p.get("action")),
						p.get("last") == null ? 0 : Long.parseLong(p.get("last")));
			}
		});
	}

	/** The user's bars first (9 tiles in all), hot topics, the followed bars' topics, banners. */
	static String main(String user) throws Exception {
		JSONObject data = ReaderServer.load("bookshare");
		JSONArray follows = follows(data, user);
		JSONArray forums = new JSONArray(), recommends = new JSONArray(), feeds = new JSONArray();
		for (int i = 0; i < follows.length(); i++)
			forums.put(forum(data, forum(data, follows.getInt(i)), follows));
		JSONArray all = data.getJSONArray("forums");
		for (int i = 0; i < all.length() && forums.length() < 9; i++)
			if (!contains(follows, all.getJSONObject(i).getInt("id")))
				forums.put(forum(data, all.getJSONObject(i), follows));
		for (JSONObject t : topicsNewestFirst(data)) {
			if (t.optBoolean("hot") && recommends.length() < 3)
				recommends.put(topic(data, t));
			if (contains(follows, t.getInt("forumId")) && feeds.length() < 10)
				feeds.put(topic(data, t));
		}
		JSONArray banners = data.getJSONArray("banners");
		boolean none = forums.length() + recommends.length() + feeds.length() + banners.length() == 0;
		return new JSONObject().put("ret", none ? Integer.MIN_VALUE : 0).put("forums", forums)
				.put("recommends", recommends).put("focusedFeeds", feeds).put("banners", banners).toString();
	}

	/** Bars whose name holds the keyword (first page only), and a page of topics after last. */
	static String search(String user, String keyword, boolean more, long last) throws Exception {
		JSONObject data = ReaderServer.load("bookshare");
		JSONArray forums = new JSONArray(), topics = new JSONArray();
		String k = keyword == null ? "" : keyword.trim().toLowerCase();
		if (k.length() > 0) {
			JSONArray all = data.getJSONArray("forums");
			for (int i = 0; !more && i < all.length(); i++)
				if (all.getJSONObject(i).getString("name").toLowerCase().contains(k))
					forums.put(forum(data, all.getJSONObject(i), follows(data, user)));
			for (JSONObject t : topicsNewestFirst(data))
				if ((!more || t.getLong("id") < last) && t.getString("title").toLowerCase().contains(k)
						&& topics.length() < PAGE)
					topics.put(topic(data, t));
		}
		return new JSONObject().put("ret", forums.length() + topics.length() == 0 ? Integer.MIN_VALUE : 0)
				.put("forums", forums).put("topics", topics).toString();
	}

	static JSONArray follows(JSONObject data, String user) throws Exception {
		JSONArray follows = data.getJSONObject("follows").optJSONArray(user == null ? "" : user);
		return follows == null ? new JSONArray() : follows;
	}

	static boolean contains(JSONArray ids, int id) throws Exception {
		for (int i = 0; i < ids.length(); i++)
			if (ids.getInt(i) == id)
				return true;
		return false;
	}

	static JSONObject forum(JSONObject data, int id) throws Exception {
		JSONArray all = data.getJSONArray("forums");
		for (int i = 0; i < all.length(); i++)
			if (all.getJSONObject(i).getInt("id") == id)
				return all.getJSONObject(i);
		return null;
	}

	/** A bar as the app reads it (style 4), focused 1 when the user follows it. */
	static JSONObject forum(JSONObject data, JSONObject f, JSONArray follows) throws Exception {
		return new JSONObject(f.toString()).put("style", 4).put("focused", contains(follows, f.getInt("id")) ? 1 : 0);
	}

	/** A topic as the app reads it (style 1), with its bar's name. */
	static JSONObject topic(JSONObject data, JSONObject t) throws Exception {
		JSONObject f = forum(data, t.getInt("forumId"));
		return new JSONObject(t.toString()).put("style", 1).put("forumName", f == null ? "" : f.getString("name"));
	}

	static List<JSONObject> topicsNewestFirst(JSONObject data) throws Exception {
		JSONArray all = data.getJSONArray("topics");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < all.length(); i++)
			list.add(all.getJSONObject(i));
		Collections.sort(list, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(b.optLong("id"), a.optLong("id"));
			}
		});
		return list;
	}
}
