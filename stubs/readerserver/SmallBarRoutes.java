package readerserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * A bar's own page, the bars to post in and publishing, over data/bookshare.json (see
 * BookShareRoutes). /api/bookshare/smallbar gives a bar (with the user's follow state) and a page
 * of its topics after last; /api/bookshare/bars the bars, those the user follows first;
 * /api/bookshare/publish (POST forumId, type, title, content, user, author) stores a new topic of
 * the bar, which then lists it, as do the user's personal pages.
 */
final class SmallBarRoutes {
	static final int PAGE = 10;

	static void register() {
		ReaderServer.register("/api/bookshare/smallbar", new ReaderServer.Route() {
			@Override
			public String answer(Map<String, String> p) throws Exception {
				return bar(p.get("user"), Integer.parseInt(p.get("forum")), Long.parseLong(p.get("last")));
			}
		});
		ReaderServer.register("/api/bookshare/bars", new ReaderServer.Route() {
			@Override
			public String answer(Map<String, String> p) throws Exception {
				return bars(p.get("user"));
			}
		});
		ReaderServer.register("/api/bookshare/publish", new ReaderServer.Route() {
			@Override
			public String answer(Map<String, String> p) throws Exception {
				return publish(p);
			}
		});
	}

	/** ret -1 for an unknown bar; Integer.MIN_VALUE when a next page (last > 0) has no topic. */
	static String bar(String user, int id, long last) throws Exception {
		JSONObject data = ReaderServer.load("bookshare");
		JSONObject f = BookShareRoutes.forum(data, id);
		if (f == null)
			return new JSONObject().put("ret", -1).toString();
		JSONArray topics = new JSONArray();
		for (JSONObject t : BookShareRoutes.topicsNewestFirst(data))
			if (t.getInt("forumId") == id && (last == 0 || t.getLong("id") < last) && topics.length() < PAGE)
				topics.put(BookShareRoutes.topic(data, t));
		return new JSONObject().put("ret", last > 0 && topics.length() == 0 ? Integer.MIN_VALUE : 0)
				.put("forum", BookShareRoutes.forum(data, f, BookShareRoutes.follows(data, user)))
				.put("topics", topics).toString();
	}

	static String bars(String user) throws Exception {
		JSONObject data = ReaderServer.load("bookshare");
		JSONArray follows = BookShareRoutes.follows(data, user), all = data.getJSONArray("forums");
		JSONArray forums = new JSONArray();
		for (int pass = 1; pass >= 0; pass--)
			for (int i = 0; i < all.length(); i++) {
				JSONObject f = BookShareRoutes.forum(data, all.getJSONObject(i), follows);
				if (f.getInt("focused") == pass)
					forums.put(f);
			}
		return new JSONObject().put("ret", forums.length() == 0 ? Integer.MIN_VALUE : 0).put("forums", forums).toString();
	}

	/** ret -1 for an unknown bar or an empty title. */
	static synchronized String publish(Map<String, String> p) throws Exception {
		JSONObject data = ReaderServer.load("bookshare");
		int forum = Integer.parseInt(p.get("forumId"));
		String title = p.get("title") == null ? "" : p.get("title").trim();
		if (BookShareRoutes.forum(data, forum) == null || title.length() == 0)
			return new JSONObject().put("ret", -1).toString();
		JSONArray topics = data.getJSONArray("topics");
		long id = 0;
		for (int i = 0; i < topics.length(); i++)
			id = Math.max(id, topics.getJSONObject(i).getLong("id"));
		String author = p.get("author");
		topics.put(new JSONObject().put("id", id + 1).put("forumId", forum).put("type", Integer.parseInt(p.get("type")))
				.put("title", title).put("content", p.get("content")).put("user", p.get("user"))
				.put("author", author == null || author.length() == 0 ? "游客" : author).put("replies", 0).put("hot", false));
		ReaderServer.save("bookshare", data);
		return new JSONObject().put("ret", 0).put("id", id + 1).toString();
	}
}
