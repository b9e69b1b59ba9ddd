package readerserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * The resource store's calls: /api/resources?type=T&page=P lists the skins (1), reading fonts (2)
 * or reading themes (3) of data/resources.json, PAGE a page; /api/resources/download counts a
 * download of type and id. The listed files are served from data/ under /files/.
 */
final class ResourceRoutes {
	static final int PAGE = 30;

	static void register() {
		ReaderServer.register("/api/resources", new ReaderServer.Route() {
			@Override
			public String answer(Map<String, String> params) throws Exception {
				int type = Integer.parseInt(params.get("type"));
				int page = Integer.parseInt(params.containsKey("page") ? params.get("page") : "0");
				JSONArray all = ReaderServer.load("resources").getJSONArray("items");
				JSONArray items = new JSONArray();
				for (int i = 0, n = 0; i < all.length(); i++)
					if (all.getJSONObject(i).getInt("type") == type && n++ >= page * PAGE && items.length() < PAGE)
						items.put(all.getJSONObject(i));
				return new JSONObject().put("ret", 0).put("items", items).toString();
			}
		});
		ReaderServer.register("/api/resources/download", new ReaderServer.Route() {
			@Override
			public String answer(Map<String, String> params) throws Exception {
				synchronized (ResourceRoutes.class) {
					JSONObject data = ReaderServer.load("resources");
					JSONArray all = data.getJSONArray("items");
					for (int i = 0; i < all.length(); i++) {
						JSONObject item = all.getJSONObject(i);
						if (String.valueOf(item.getInt("type")).equals(params.get("type"))
								&& String.valueOf(item.getInt("id")).equals(params.get("id")))
							item.put("downloads", item.getInt("downloads") + 1);
					}
					ReaderServer.save("resources", data);
				}
				return "{\"ret\":0}";
			}
		});
	}
}
