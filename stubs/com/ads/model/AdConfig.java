package com.ads.model;

import org.json.JSONObject;

/**
 * Stand-in for the ad SDK's per-ad settings: how a click is handled (1 opens the target at once,
 * else the click is recorded first) and whether the impression addresses are sent at once (0).
 * Read from the "config" object of the local ad file; all 0 without one.
 */
public final class AdConfig {
	private final int clickMode;
	private final int impressionFlag;
	private final int extraImpressionFlag;

	public AdConfig(JSONObject json) {
		JSONObject o = json == null ? new JSONObject() : json;
		clickMode = o.optInt("clickMode");
		impressionFlag = o.optInt("impressionFlag");
		extraImpressionFlag = o.optInt("extraImpressionFlag");
	}

	public int getClickMode() {
		return clickMode;
	}

	public int getImpressionFlag() {
		return impressionFlag;
	}

	public int getExtraImpressionFlag() {
		return extraImpressionFlag;
	}
}
