package com.baidu.pcs;

import com.fenneLin.config.Config;

/**
 * Stand-in for the cloud storage SDK's client: it holds only the account's portrait, which the
 * stand-in sign-in screen records.
 */
public final class BaiduPCS {
	public String getBaiduPortrait() {
		String portrait = Config.GetString("baidu_portrait", "");
		return portrait.length() > 0 ? portrait : null;
	}
}
