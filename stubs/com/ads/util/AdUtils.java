package com.ads.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.ads.model.AdData;

import java.io.File;

/**
 * Stand-in for the ad SDK's device and check helpers. It reads no location, cell or MAC address;
 * its cache holds only local files (a file address or path that exists).
 */
public final class AdUtils {
	public static int sdkVersion = 1;
	/** Path of the report call; HttpTask sends it to the address the setting "ad.server" gives. */
	public static String reportUrl = "/ad/report";

	public static void log(String text) {
		Log.d("AdSdk", text);
	}

	public static double getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static String[] getLocation(Context context) {
		return null;
	}

	public static int[] getCellLocation(Context context) {
		return null;
	}

	public static String getMacAddress(Context context) {
		return "";
	}

	public static String getAppName(Context context) {
		return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
	}

	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getAppId(Context context) {
		return context.getPackageName();
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static String getBrand() {
		return Build.BRAND;
	}

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getDeviceId(Context context) {
		return getAndroidId(context);
	}

	public static String getUserAgent(Context context) {
		return System.getProperty("http.agent");
	}

	/** 0 offline, 1 Wi-Fi, 2 mobile. */
	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected())
			return 0;
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	public static boolean isOnline(Context context) {
		return getNetworkType(context) != 0;
	}

	/** Width and height in pixels; portrait puts the shorter side first. */
	public static int[] getScreenSize(Context context, boolean portrait) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int w = dm.widthPixels, h = dm.heightPixels;
		return portrait && w > h ? new int[] { h, w } : new int[] { w, h };
	}

	/** The local path of the address, or null when it is not a file here. */
	public static Object getCachedFile(Context context, String url) {
		if (TextUtils.isEmpty(url))
			return null;
		File f = new File(url.startsWith("file:") ? Uri.parse(url).getPath() : url);
		return f.isFile() ? f.getAbsolutePath() : null;
	}

	/** A click target is an address with a scheme (http:, tel:, mailto:, geo:, ...). */
	public static boolean checkTarget(Context context, int targetType, String targetInfo) {
		return !TextUtils.isEmpty(targetInfo) && Uri.parse(targetInfo).getScheme() != null;
	}

	/** The ad was received; for a click, both ends of the press were recorded. */
	public static boolean checkAdData(AdData data, boolean click) {
		return data != null && data.getReceivedTime() > 0
				&& (!click || data.getDownX() != null && data.getUpX() != null);
	}
}
