package com.tencent.mm;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

/**
 * Stand-in for WeChat's share SDK. WeChat counts as installed (and supported) only when its
 * package is; a share is handed to that package as a send intent carrying the page and its
 * thumbnail.
 */
public final class WeChatApi {
	public static final String PACKAGE = "com.tencent.mm";
	private static String appId;

	public static void register(Context context, String id) {
		appId = id;
	}

	public static boolean isInstalled(Context context) {
		try {
			context.getPackageManager().getPackageInfo(PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isSupported(Context context) {
		return isInstalled(context);
	}

	/** Shares plain text to a chat, or to the timeline; false when WeChat cannot take it. */
	public static boolean sendText(Context context, String text, boolean timeline) {
		Intent intent = new Intent(Intent.ACTION_SEND).setPackage(PACKAGE).setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, text).putExtra("timeline", timeline).putExtra("appid", appId)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	/** Shares the page to a chat, or to the timeline; false when WeChat cannot take it. */
	public static boolean sendWebPage(Context context, String url, String title, String description,
			Bitmap thumb, boolean timeline) {
		Intent intent = new Intent(Intent.ACTION_SEND).setPackage(PACKAGE).setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, description + "\n" + url)
				.putExtra("thumb", thumb).putExtra("timeline", timeline).putExtra("appid", appId)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}
}
