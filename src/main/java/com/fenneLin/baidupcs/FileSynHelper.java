package com.fenneLin.baidupcs;

import android.app.Activity;
import android.content.Intent;

import com.baidu.oauth.BaiduLoginActivity;
import com.baidu.pcs.BaiduPCS;

/**
 * The cloud account: signs the user in and keeps the cloud client.
 */
public final class FileSynHelper {
	private static FileSynHelper instance;
	private final BaiduPCS pcs = new BaiduPCS();

	public static synchronized FileSynHelper getInstance() {
		if (instance == null)
			instance = new FileSynHelper();
		return instance;
	}

	public BaiduPCS getBaiduPCS() {
		return pcs;
	}

	/** The cloud account's portrait address, or null when there is no account. */
	public String getBaiduPortrait() {
		return pcs.getBaiduPortrait();
	}

	/** Opens the sign-in screen; the caller hears requestCode with RESULT_OK once signed in. */
	public void login(Activity from, String scope, int requestCode) {
		Intent intent = new Intent(from, BaiduLoginActivity.class);
		intent.putExtra("scope", scope);
		from.startActivityForResult(intent, requestCode);
	}
}
