package readerserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * The bookstore's calls of the server stand-in: /api/bookstore/subject?id=..&mode=.. answers the
 * title and items of the subject of that id from data/bookstore.json ("subjects" by id); a
 * subject it does not hold is an error (ret 1).
 */
final class BookStoreRoutes {
	static void register() {
		ReaderServer.register("/api/bookstore/subject", new ReaderServer.Route() {
			@Override
			public String answer(Map<String, String> params) throws Exception {
				JSONObject subject = ReaderServer.load("bookstore").getJSONObject("subjects")
						.optJSONObject(String.valueOf(params.get("id")));
				if (subject == null)
					return new JSONObject().put("ret", 1).put("msg", "no such subject").toString();
				JSONArray items = subject.optJSONArray("items");
				return new JSONObject().put("ret", 0).put("title", subject.optString("title"))
						.put("items", items == null ? new JSONArray() : items).toString();
			}
		});
	}
}
