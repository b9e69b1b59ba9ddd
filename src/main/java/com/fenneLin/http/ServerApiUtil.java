/*
 * Runs the update check as an asynchronous GET and handles the answer as its own listener.
 * checkUpdate records the day's count in Config before sending. onComplete stores any launch-logo
 * record in MyApplication and, when the version is higher, saves its address and shows a toast.
 * Failed or malformed answers are dropped without notice.
 */
package com.fenneLin.http;

import android.content.Context;
import android.text.format.Time;
import android.widget.Toast;

import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;

import org.json.JSONObject;

/**
 * Calls of the app's server that are not tied to a screen: the update check.
 */
public final class ServerApiUtil implements RequestListener {
	/** Version code of this build, compared with the server's. */
	public static final int VERSION_CODE = 1;
	private static ServerApiUtil instance;
	private final Context context;

	private ServerApiUtil(Context context) {
		this.context = context;
	}

	public static synchronized ServerApiUtil getInstance(Context context) {
		if (instance == null)
			instance = new ServerApiUtil(context.getApplicationContext());
		return instance;
	}

	/**
	 * Asks the server for a newer version and the current launch logo, and counts the check for
	 * today (lastupdateday, updatecount_pday). Silent checks tell the user only of a new version.
	 */
	public void checkUpdate(boolean silent) {
		Time now = new Time();
		now.setToNow();
		// Only the day of the month is stored: if the last check was also on day 12, a count of 2
		// becomes 3; otherwise the count restarts at 1.
		int count = Config.GetInt("lastupdateday", -1) == now.monthDay
				? Config.GetInt("updatecount_pday", 0) : 0;
		Config.PutInt("lastupdateday", now.monthDay);
		Config.PutInt("updatecount_pday", count + 1);
		Config.Save();
		HttpRequest request = new HttpRequest(1, HttpManager.SERVER + "/api/update?version="
				+ VERSION_CODE, HttpMethod.METHOD_GET, this);
		request.userData = silent;
		HttpManager.getInstance().sendRequest(request, false);
	}

	@Override
	public void onComplete(int requestId, int respCode, Object data, Object userData) {
		if (respCode != 200)
			return;
		try {
			// The answer is parsed as JSON; a parse failure lands in the empty catch, so nothing
			// changes.
			JSONObject json = new JSONObject((String) data);
			JSONObject logo = json.optJSONObject("logo");
			if (logo != null) {
				MyApplication.SplashLogo l = new MyApplication.SplashLogo();
				l.status = logo.optInt("status");
				l.expireTime = logo.optLong("expireTime");
				MyApplication.splashLogo = l;
			}
			// A missing version reads as 0, so it never counts as newer than 1.
			if (json.optInt("version") > VERSION_CODE) {
				Config.PutString("new_version_url", json.optString("url"));
				Toast.makeText(context, "发现新版本 " + json.optString("name"), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onUpdate(int requestId, int down, int total, Object userData) {
	}
}
