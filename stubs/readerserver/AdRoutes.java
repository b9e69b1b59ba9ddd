package readerserver;

import org.json.JSONObject;

import java.util.Map;

/**
 * The ad calls of the ad SDK stand-in (com.ads.HttpTask): its tracking addresses /ad/event?ev=NAME
 * and its reports /ad/report?ev=show|click. Each call is counted by its event in data/adlog.json.
 */
final class AdRoutes {
	static void register() {
		ReaderServer.register("/ad/event", new ReaderServer.Route() {
			@Override
			public String answer(Map<String, String> params) throws Exception {
				return count(params.get("ev"));
			}
		});
		ReaderServer.register("/ad/report", new ReaderServer.Route() {
			@Override
			public String answer(Map<String, String> params) throws Exception {
				return count("report-" + params.get("ev"));
			}
		});
	}

	private static synchronized String count(String event) throws Exception {
		JSONObject log = ReaderServer.load("adlog");
		log.put(event, log.optInt(event) + 1);
		ReaderServer.save("adlog", log);
		return "{\"ret\":0}";
	}
}
