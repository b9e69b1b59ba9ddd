/*
 * Looks up a share channel by its type index in three parallel arrays (name, package, scene) and
 * passes the page to ShareSdk.send. Scenes starting with "q" are the QQ ones. For them a
 * successful send only parks the listener in QQShareManager, which answers later from the activity
 * result, while every other case answers at once.
 */
package com.fenneLin.share;

import android.app.Activity;
import android.graphics.Bitmap;

import com.fenneLin.dialog.ResultCallback;
import com.fenneLin.utils.QQShareManager;

import sharesdk.ShareSdk;

/** Shares a web page to one of the channels of CHANNEL_NAMES (the type is the index). */
public final class ShareManager {
	/**
	 * Index order 0 to 4 must match PACKAGES and SCENES; a type outside it throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final String[] CHANNEL_NAMES = { "微信好友", "微信朋友圈", "QQ好友", "QQ空间", "新浪微博" };
	private static final String[] PACKAGES = { "com.tencent.mm", "com.tencent.mm",
			"com.tencent.mobileqq", "com.tencent.mobileqq", "com.sina.weibo" };
	private static final String[] SCENES = { "session", "timeline", "qq", "qzone", "weibo" };
	private static ShareManager instance;

	public static synchronized ShareManager getInstance() {
		if (instance == null)
			instance = new ShareManager();
		return instance;
	}

	/** The listener, where given, hears 0 once the share is handed on and 1 when it is not. */
	public void share(Activity activity, int type, String url, String imageUrl, String title,
			String desc, Bitmap image, ResultCallback listener) {
		// True for types 2 and 3 ("qq", "qzone"), which alone pass a request code; the others pass
		// -1.
		boolean qq = SCENES[type].startsWith("q");
		boolean sent = ShareSdk.send(activity, PACKAGES[type], CHANNEL_NAMES[type], SCENES[type], title,
				desc, url, imageUrl, image, qq ? QQShareManager.REQUEST_SHARE : -1);
		// A failed QQ send is answered at once with 1, like any other channel.
		if (qq && sent)
			QQShareManager.expectResult(listener);
		else if (listener != null)
			listener.onResult(sent ? 0 : 1);
	}
}
