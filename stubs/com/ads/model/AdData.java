package com.ads.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Stand-in for the ad SDK's ad: the fields of the local ad file (a JSON object with the names of
 * the getters below), plus the touch points and the time it was received. Types: 0 image, 1 and 2
 * text with an icon, 4 rich (HTML). The click point is where the press was released.
 */
public final class AdData {
	private final JSONObject json;
	private final HashMap<String, String[]> monitorUrls = new HashMap<String, String[]>();
	private Integer downX, downY, upX, upY;
	private long receivedTime;

	public AdData(JSONObject json) {
		this.json = json;
		JSONObject monitors = json.optJSONObject("monitorUrls");
		if (monitors != null) {
			for (Iterator<String> keys = monitors.keys(); keys.hasNext();) {
				String delay = keys.next();
				JSONArray list = monitors.optJSONArray(delay);
				String[] urls = new String[list == null ? 0 : list.length()];
				for (int i = 0; i < urls.length; i++)
					urls[i] = list.optString(i);
				monitorUrls.put(delay, urls);
			}
		}
	}

	private String text(String name) {
		return json.isNull(name) ? null : json.optString(name);
	}

	public String getId() { return text("id"); }
	public int getAdType() { return json.optInt("adType"); }
	public String getTitle() { return json.optString("title"); }
	public String getHtml() { return text("html"); }
	public String getResourceBase() { return json.optString("resourceBase"); }
	public String getImageUrl() { return text("imageUrl"); }
	public String getImageList() { return text("imageList"); }
	public String getTitleColor() { return text("titleColor"); }
	public String getSubtitleColor() { return text("subtitleColor"); }
	public String getBackgroundColor() { return text("backgroundColor"); }
	public String getActionBackgroundColor() { return text("actionBackgroundColor"); }
	public int getActionType() { return json.optInt("actionType", 1); }
	public Integer getTargetType() { return Integer.valueOf(json.optInt("targetType", 1)); }
	public String getTargetInfo() { return text("targetInfo"); }
	public String getImpressionUrl() { return text("impressionUrl"); }
	public String getExtraImpressionUrl() { return text("extraImpressionUrl"); }
	public String getClickUrl() { return text("clickUrl"); }
	public HashMap<String, String[]> getMonitorUrls() { return monitorUrls; }

	public Integer getDownX() { return downX; }
	public Integer getDownY() { return downY; }
	public Integer getUpX() { return upX; }
	public Integer getUpY() { return upY; }
	public Integer getClickX() { return upX; }
	public Integer getClickY() { return upY; }
	public void setDownX(Integer x) { downX = x; }
	public void setDownY(Integer y) { downY = y; }
	public void setUpX(Integer x) { upX = x; }
	public void setUpY(Integer y) { upY = y; }

	public long getReceivedTime() { return receivedTime; }
	public void setReceivedTime(long time) { receivedTime = time; }
}
