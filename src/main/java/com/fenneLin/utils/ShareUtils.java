/*
 * A thin pass-through to WeChatApi: registering with WECHAT_APP_ID, the install and support
 * checks, and sending a web page or text. timeline true targets the timeline and false a chat, and
 * each boolean result comes straight from WeChatApi.
 */
package com.fenneLin.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.WeChatApi;

/** Sharing to WeChat through its SDK. */
public final class ShareUtils {
	/**
	 * Package-private, so other classes in this package can read it too.
	 */
	static final String WECHAT_APP_ID = "wxfennelinreader";

	public static void registerApp(Context context) {
		WeChatApi.register(context, WECHAT_APP_ID);
	}

	public static boolean isWeChatInstalled(Context context) {
		return WeChatApi.isInstalled(context);
	}

	public static boolean isWeChatSupported(Context context) {
		return WeChatApi.isSupported(context);
	}

	/** Shares a web page with its title, text and thumbnail, to a chat or to the timeline. */
	public static boolean shareWebPage(Context context, String url, String title, String description,
			Bitmap thumb, boolean timeline) {
		return WeChatApi.sendWebPage(context, url, title, description, thumb, timeline);
	}

	/** Shares plain text, to a chat or to the timeline. */
	public static boolean shareText(Context context, String text, boolean timeline) {
		return WeChatApi.sendText(context, text, timeline);
	}
}
