package com.fenneLin.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenneLin.application.MyApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Key-value settings kept in the app's preferences. Writes are buffered until Save.
 */
public final class Config {
	private static SharedPreferences prefs;
	private static SharedPreferences.Editor editor;

	/** Reader settings that several screens read as plain fields. */
	public static final class ReaderSec {
		public static boolean iNightmode;
		public static boolean iDirectToRead;
	}

	private static synchronized SharedPreferences prefs() {
		if (prefs == null) {
			prefs = MyApplication.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE);
			ReaderSec.iNightmode = prefs.getBoolean("nightmode", false);
			ReaderSec.iDirectToRead = prefs.getBoolean("direct_to_read", false);
		}
		return prefs;
	}

	private static synchronized SharedPreferences.Editor edit() {
		if (editor == null)
			editor = prefs().edit();
		return editor;
	}

	/** Forgets the cached preferences, so the next read loads them again. */
	public static synchronized void reset() {
		prefs = null;
		editor = null;
	}

	public static boolean ContainKey(String key) {
		return prefs().contains(key);
	}

	public static int GetInt(String key, int def) {
		return prefs().getInt(key, def);
	}

	public static long GetLong(String key, long def) {
		return prefs().getLong(key, def);
	}

	public static String GetString(String key, String def) {
		return prefs().getString(key, def);
	}

	public static boolean GetBoolean(String key, boolean def) {
		return prefs().getBoolean(key, def);
	}

	public static void PutInt(String key, int value) {
		edit().putInt(key, value).apply();
	}

	public static void PutLong(String key, long value) {
		edit().putLong(key, value).apply();
	}

	public static void PutString(String key, String value) {
		edit().putString(key, value).apply();
	}

	public static void PutBoolean(String key, boolean value) {
		edit().putBoolean(key, value).apply();
	}

	/** Writes the reader settings and everything put so far. */
	public static void Save() {
		edit().putBoolean("nightmode", ReaderSec.iNightmode)
				.putBoolean("direct_to_read", ReaderSec.iDirectToRead).commit();
	}

	/**
	 * The last book read, as the reader records it with setLastBookInfo, or null when none is.
	 */
	public static Map<String, Object> getLastBookInfo() {
		String path = GetString("lastbook_file_fullname", null);
		if (path == null)
			return null;
		Map<String, Object> info = new HashMap<String, Object>();
		info.put("file_fullname", path);
		info.put("bookname", GetString("lastbook_bookname", ""));
		info.put("bid", GetLong("lastbook_bid", 0));
		info.put("uniqueid", GetLong("lastbook_uniqueid", 0));
		info.put("hasSyn", GetBoolean("lastbook_hasSyn", false));
		info.put("file_type", GetInt("lastbook_file_type", 0));
		info.put("onlinetype", GetInt("lastbook_onlinetype", 0));
		return info;
	}

	/** Records the book being read, for the direct-to-read launch. */
	public static void setLastBookInfo(String path, String name, long bid, long uniqueId,
			boolean hasSyn, int fileType, int onlineType) {
		PutString("lastbook_file_fullname", path);
		PutString("lastbook_bookname", name);
		PutLong("lastbook_bid", bid);
		PutLong("lastbook_uniqueid", uniqueId);
		PutBoolean("lastbook_hasSyn", hasSyn);
		PutInt("lastbook_file_type", fileType);
		PutInt("lastbook_onlinetype", onlineType);
		Save();
	}
}
