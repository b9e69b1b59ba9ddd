package readerserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * The book bar lists' part of the server stand-in, on the bars, follows and topics of
 * data/bookshare.json and the special forums of data/bookbarlists.json: /api/bookshare/forums
 * pages all bars (the user's followed ones first) with the special forums as header rows,
 * /api/bookshare/focus records a follow or unfollow, /api/bookshare/bartopics pages a bar's topics
 * after a topic id, /api/bookshare/discovery gives the bars to discover and the followed bars'
 * topics. Answers carry ret: 0, Integer.MIN_VALUE when there is nothing (more) to give, 401 when
 * a follow comes without a user, -1 for an unknown bar.
 */
final class BookBarListRoutes {
	static final int FORUM_PAGE = 8;

	static void register() {
		ReaderServer.register("/api/bookshare/forums", new ReaderServer.Route() {
			@Override
			public String answer(Map<String, String> p) throws Exception {
				return forums(p.get("user"), Integer.parseInt(p.get("offset")));
			}
		});
		ReaderServer.register("/api/bookshare/focus", new ReaderServer.Route() {
			@Override
			public String answer(Map<String, String> p) throws Exception {
				return focus(p.get("user"), Integer.parseInt(p.get("forum")), "1".equals(p.get("follow")));
			}
		});
		ReaderServer.register("/api/bookshare/bartopics", new ReaderServer.Route() {
			@Override
			public String answer(Map<String, String> p) throws Exception {
				return topics(Integer.parseInt(p.get("forum")), Long.parseLong(p.get("last")),
						Integer.parseInt(p.get("offset")), Integer.parseInt(p.get("size")));
			}
		});
		ReaderServer.register("/api/bookshare/discovery", new ReaderServer.Route() {
			@Override
			public String answer(Map<String, String> p) throws Exception {
				return discovery(p.get("user"));
			}
		});
	}

	/** All bars, the followed ones first, FORUM_PAGE of them from offset; the special forums. */
	static String forums(String user, int offset) throws Exception {
		JSONObject data = ReaderServer.load("bookshare");
		JSONArray follows = BookShareRoutes.follows(data, user), all = data.getJSONArray("forums");
		JSONArray ordered = new JSONArray(), page = new JSONArray(), headers = new JSONArray();
		for (int pass = 0; pass < 2; pass++)
			for (int i = 0; i < all.length(); i++)
				if (BookShareRoutes.contains(follows, all.getJSONObject(i).getInt("id")) == (pass == 0))
					ordered.put(BookShareRoutes.forum(data, all.getJSONObject(i), follows));
		for (int i = offset; i < ordered.length() && page.length() < FORUM_PAGE; i++)
			page.put(ordered.get(i));
		JSONArray specials = ReaderServer.load("bookbarlists").getJSONArray("specials");
		for (int i = 0; i < specials.length(); i++)
			headers.put(BookShareRoutes.forum(data, BookShareRoutes.forum(data, specials.getInt(i)), follows));
		return new JSONObject().put("ret", page.length() == 0 ? Integer.MIN_VALUE : 0).put("forums", page)
				.put("headers", headers).toString();
	}

	static String focus(String user, int forum, boolean follow) throws Exception {
		if (user == null || user.length() == 0)
			return "{\"ret\":401}";
		JSONObject data = ReaderServer.load("bookshare");
		if (BookShareRoutes.forum(data, forum) == null)
			return "{\"ret\":-1}";
		JSONArray old = BookShareRoutes.follows(data, user), now = new JSONArray();
		for (int i = 0; i < old.length(); i++)
			if (old.getInt(i) != forum)
				now.put(old.getInt(i));
		if (follow)
			now.put(forum);
		data.getJSONObject("follows").put(user, now);
		ReaderServer.save("bookshare", data);
		return "{\"ret\":0}";
	}

	/** The bar's topics, newest first, after the topic last (0: from the newest), skipping offset. */
	static String topics(int forum, long last, int offset, int size) throws Exception {
		JSONObject data = ReaderServer.load("bookshare");
		JSONArray topics = new JSONArray();
		for (JSONObject t : BookShareRoutes.topicsNewestFirst(data))
			if (t.getInt("forumId") == forum && (last == 0 || t.getLong("id") < last) && topics.length() < size
					&& offset-- <= 0)
				topics.put(BookShareRoutes.topic(data, t));
		return new JSONObject().put("ret", topics.length() == 0 ? Integer.MIN_VALUE : 0).put("topics", topics)
				.toString();
	}

	/** Up to 3 bars the user does not follow, and the followed bars' newest topics under a header. */
	static String discovery(String user) throws Exception {
		JSONObject data = ReaderServer.load("bookshare");
		JSONArray follows = BookShareRoutes.follows(data, user), all = data.getJSONArray("forums");
		JSONArray recommends = new JSONArray(), feeds = new JSONArray();
		for (int i = 0; i < all.length() && recommends.length() < 3; i++)
			if (!BookShareRoutes.contains(follows, all.getJSONObject(i).getInt("id")))
				recommends.put(BookShareRoutes.forum(data, all.getJSONObject(i), follows));
		for (JSONObject t : BookShareRoutes.topicsNewestFirst(data))
			if (BookShareRoutes.contains(follows, t.getInt("forumId")) && feeds.length() < 10) {
				if (feeds.length() == 0)
					feeds.put(new JSONObject().put("style", 0).put("title", "关注动态"));
				feeds.put(BookShareRoutes.topic(data, t));
			}
		return new JSONObject().put("ret", recommends.length() + feeds.length() == 0 ? Integer.MIN_VALUE : 0)
				.put("recommends", recommends).put("focusedFeeds", feeds).toString();
	}
}
