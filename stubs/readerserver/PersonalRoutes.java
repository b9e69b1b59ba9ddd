package readerserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The personal pages' part of the server stand-in. A user's posts are the topics of
 * data/bookshare.json whose "user" is theirs (posts published through /api/bookshare/publish as
 * well, which record their user there); their comments are in data/personal.json. Each answer is
 * a page of PAGE items, newest first, from the offset, with the total. The user is uid when given,
 * else the signed-in one (user); with no signed-in user the answer is ret 401, a lost session.
 */
final class PersonalRoutes {
	static void register() {
		ReaderServer.register("/api/bookshare/personal/topics", new ReaderServer.Route() {
			@Override
			public String answer(Map<String, String> p) throws Exception {
				return page(p, "topics");
			}
		});
		ReaderServer.register("/api/bookshare/personal/replies", new ReaderServer.Route() {
			@Override
			public String answer(Map<String, String> p) throws Exception {
				return page(p, "comments");
			}
		});
	}

	static String page(Map<String, String> p, String key) throws Exception {
		String me = p.get("user");
		if (me == null || me.length() == 0)
			return new JSONObject().put("ret", 401).toString();
		String user = p.containsKey("uid") ? p.get("uid") : me;
		JSONObject data = ReaderServer.load("bookshare");
		List<JSONObject> all = new ArrayList<JSONObject>();
		if (key.equals("topics")) {
			for (JSONObject t : BookShareRoutes.topicsNewestFirst(data))
				if (user.equals(t.optString("user")))
					all.add(BookShareRoutes.topic(data, t));
		} else {
			// Comments are kept in the order they were written: the newest is last.
			JSONArray comments = ReaderServer.load("personal").getJSONArray("comments");
			for (int i = comments.length() - 1; i >= 0; i--) {
				JSONObject c = comments.getJSONObject(i);
				for (JSONObject t : BookShareRoutes.topicsNewestFirst(data))
					if (user.equals(c.optString("user")) && t.getLong("id") == c.getLong("topicId"))
						all.add(BookShareRoutes.topic(data, t).put("title", c.getString("content"))
								.put("content", "原帖：" + t.getString("title")));
			}
		}
		int offset = p.get("offset") == null ? 0 : Integer.parseInt(p.get("offset"));
		JSONArray page = new JSONArray();
		for (int i = offset; i < all.size() && page.length() < BookShareRoutes.PAGE; i++)
			page.put(all.get(i));
		return new JSONObject().put("ret", page.length() == 0 ? Integer.MIN_VALUE : 0).put(key, page)
				.put("total", all.size()).toString();
	}
}
