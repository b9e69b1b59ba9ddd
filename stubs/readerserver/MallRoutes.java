package readerserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.Map;

/**
 * The points mall's part of the server stand-in (the mall is an outside service that cannot be
 * had): /api/duiba/login answers with the address of the mall's first page for the user (uid),
 * and the /mall pages, made from data/mall.json, list the goods, exchange them for the user's
 * points and list the points tasks. Their links use the mall's link words (dbnewopen,
 * dbbackrefresh, dbback, /client/dbshare, /client/dblogin) that the app acts on.
 */
final class MallRoutes {
	static void register() {
		ReaderServer.register("/api/duiba/login", new ReaderServer.Route() {
			@Override
			public String answer(Map<String, String> p) throws Exception {
				String uid = p.get("uid");
				return System.getProperty("reader.server") + "/mall/index"
						+ (uid == null ? "" : "?uid=" + URLEncoder.encode(uid, "UTF-8"));
			}
		});
		ReaderServer.register("/mall/index", new ReaderServer.Route() {
			@Override
			public String answer(Map<String, String> p) throws Exception {
				return index(p.get("uid"), "");
			}
		});
		ReaderServer.register("/mall/item", new ReaderServer.Route() {
			@Override
			public String answer(Map<String, String> p) throws Exception {
				JSONObject item = item(p.get("id"));
				String uid = p.get("uid") == null ? "" : p.get("uid");
				return page(item.getString("name"), "<p>" + item.getString("desc") + "</p><p>"
						+ item.getInt("points") + " 积分</p><p><a href=\"/mall/exchange?id=" + item.getInt("id")
						+ "&uid=" + uid + "&dbbackrefresh\">兑换</a></p><p><a href=\"/mall/index?dbback\">返回</a></p>");
			}
		});
		ReaderServer.register("/mall/exchange", new ReaderServer.Route() {
			@Override
			public String answer(Map<String, String> p) throws Exception {
				String uid = p.get("uid");
				if (uid == null || uid.length() == 0)
					return index(null, "请先登录");
				JSONObject mall = ReaderServer.load("mall");
				JSONObject item = item(p.get("id"));
				int points = points(mall, uid);
				if (points < item.getInt("points"))
					return index(uid, "积分不足");
				mall.getJSONObject("users").put(uid, points - item.getInt("points"));
				ReaderServer.save("mall", mall);
				return index(uid, "兑换成功：" + item.getString("name"));
			}
		});
		ReaderServer.register("/mall/tasks", new ReaderServer.Route() {
			@Override
			public String answer(Map<String, String> p) throws Exception {
				JSONArray tasks = ReaderServer.load("mall").getJSONArray("tasks");
				StringBuilder sb = new StringBuilder("<ul>");
				for (int i = 0; i < tasks.length(); i++)
					sb.append("<li>").append(tasks.getJSONObject(i).getString("name")).append(" +")
							.append(tasks.getJSONObject(i).getInt("points")).append(" 积分</li>");
				return page("积分任务", sb.append("</ul>").toString());
			}
		});
	}

	private static int points(JSONObject mall, String uid) throws Exception {
		return mall.getJSONObject("users").optInt(uid, mall.getInt("start_points"));
	}

	private static JSONObject item(String id) throws Exception {
		JSONArray items = ReaderServer.load("mall").getJSONArray("items");
		for (int i = 0; i < items.length(); i++)
			if (String.valueOf(items.getJSONObject(i).getInt("id")).equals(id))
				return items.getJSONObject(i);
		throw new IllegalArgumentException("no item " + id);
	}

	private static String index(String uid, String message) throws Exception {
		JSONObject mall = ReaderServer.load("mall");
		String base = System.getProperty("reader.server");
		StringBuilder sb = new StringBuilder("<p>").append(message).append("</p>");
		if (uid == null)
			sb.append("<p><a href=\"/client/dblogin\">登录</a></p>");
		else
			sb.append("<p>我的积分：").append(points(mall, uid)).append("</p>");
		JSONArray items = mall.getJSONArray("items");
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			sb.append("<p><a href=\"/mall/item?id=").append(item.getInt("id")).append("&uid=")
					.append(uid == null ? "" : uid).append("&dbnewopen\">").append(item.getString("name"))
					.append("</a> ").append(item.getInt("points")).append(" 积分</p>");
		}
		sb.append("<p><a href=\"/client/dbshare?content=").append(URLEncoder.encode("积分商城|阅读赚积分，积分换好礼|"
				+ base + "/mall/index|null", "UTF-8")).append("\">分享</a></p>");
		return page("积分商城", sb.toString());
	}

	private static String page(String title, String body) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body
				+ "</body></html>";
	}
}
