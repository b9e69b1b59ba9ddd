package com.baidu.pcs;

import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;

import java.io.File;

/**
 * Stand-in for the cloud storage SDK's client: it holds the account's portrait, which the
 * stand-in sign-in screen records, and gives the account's cloud space as a folder of this device.
 */
public final class BaiduPCS {
	public String getBaiduPortrait() {
		String portrait = Config.GetString("baidu_portrait", "");
		return portrait.length() > 0 ? portrait : null;
	}

	/** The file at the path of the cloud space. */
	public File getCloudFile(String path) {
		return new File(MyApplication.getInstance().getFilesDir(), "pcs" + path);
	}
}
