/*
 * Static helpers used across screens: unit and colour conversion, a selector colour list, time and
 * MD5 text, bounded bitmap decoding, network kind, and filling a book record from a map. Display
 * metrics come through StoragePaths and system services through MyApplication's instance, so the
 * application must be running when these are called.
 */
package com.fenneLin.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookMeta;

import java.security.MessageDigest;
import java.util.Map;

/**
 * Sizes, colours, bitmaps and small helpers that many screens share.
 */
public final class DensityUtils {

	public static int dip2px(float dip) {
		// Adding 0.5 rounds to the nearest pixel: 3 dip at density 1.5 gives 4.5 + 0.5 = 5 px.
		return (int) (dip * StoragePaths.getDisplayMetrics().density + 0.5f);
	}

	/** The colour with its alpha set to the given percent (0 to 100). */
	public static int withAlpha(int color, int percent) {
		// Keeps the RGB bits and replaces the alpha byte: 50 percent gives 50*255/100 = 127
		// (0x7f), so 0xff2f8fdd becomes 0x7f2f8fdd.
		return (color & 0x00ffffff) | ((percent * 255 / 100) << 24);
	}

	/** Text colours: the second when selected or pressed, else the first. */
	public static ColorStateList createColorStateList(int normal, int selected) {
		// State sets are matched in order and the empty set matches anything, so it must stay last
		// to act as the default.
		return new ColorStateList(new int[][] { { android.R.attr.state_selected },
				{ android.R.attr.state_pressed }, {} }, new int[] { selected, selected, normal });
	}

	/** The time (milliseconds) as month, day, hour and minute: 03-15 14:05. */
	public static String formatTime(long millis) {
		// A new formatter on each call, using the default locale and time zone.
		return new java.text.SimpleDateFormat("MM-dd HH:mm").format(new java.util.Date(millis));
	}

	/**
	 * Ends a screen's theme update. Colours and drawables are read anew on each call, so nothing
	 * cached is left to drop.
	 */
	public static void finishThemeUpdate() {
	}

	/**
	 * Brings the status bar in line with a screen's new theme. The app draws no status bar of its
	 * own: the system's follows the window, so there is nothing more to do.
	 */
	public static void refreshStatusBar() {
	}

	/** Hex MD5 of the text; an empty string when it cannot be computed. */
	public static String digest(String text) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Decodes the file, scaled down by powers of two to fit the given size (-1: no limit). Null
	 * when the file is missing or not an image.
	 */
	public static Bitmap decodeBitmap(String path, int maxWidth, int maxHeight) {
		if (path == null)
			return null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the size, without allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// A missing or undecodable file leaves the size at zero or below.
		if (opts.outWidth <= 0 || opts.outHeight <= 0)
			return null;
		int sample = 1;
		// Doubles the sample while one more halving still meets a limit. For 4000x3000 within
		// 1000x1000 it goes to 2, then 4 (4000/4 = 1000), and stops before 8 because 500 and 375
		// fall short, so the image decodes at 1000x750. A limit of 0 or -1 is ignored.
		while ((maxWidth > 0 && opts.outWidth / (sample * 2) >= maxWidth)
				|| (maxHeight > 0 && opts.outHeight / (sample * 2) >= maxHeight))
			sample *= 2;
		// Fresh options, so the second pass decodes the pixels.
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/** 0 when offline, 1 on Wi-Fi, 2 on any other network. */
	public static int getNetworkType() {
		ConnectivityManager cm = (ConnectivityManager) MyApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No connectivity service or no active network counts as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected())
			return 0;
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	/** Fills the book's fields from a record such as Config.getLastBookInfo gives. */
	public static void fillBookInfo(BookMeta.MBookSimpleInfo book, Map<String, Object> info) {
		Object bid = info.get("bid");
		// Accepts any numeric id type (Integer or Long); anything else leaves bookId as it was.
		if (bid instanceof Number)
			book.bookId = ((Number) bid).longValue();
		// Missing keys give a null name and path.
		book.bookName = (String) info.get("bookname");
		book.filePath = (String) info.get("file_fullname");
	}
}
