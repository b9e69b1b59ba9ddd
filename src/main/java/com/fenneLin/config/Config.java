/*
 * Wraps the app's "config" SharedPreferences, loaded lazily by prefs(), and one cached Editor that
 * every Put applies through at once. The reader settings are copied into ReaderSec's static fields
 * on load and written back only by Save. Skins, fonts and reading themes are kept as JSON arrays
 * of records under single string keys, each replaced by name. Book remarks live in the SQLite
 * database "reader.db". reset drops both caches, so the next call reloads everything.
 */
package com.fenneLin.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenneLin.application.MyApplication;
import com.fenneLin.model.BookRemark;
import com.fenneLin.model.RemarkEntry;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Key-value settings kept in the app's preferences. Writes are buffered until Save.
 */
public final class Config {
	/**
	 * Null until first use; reset sets it back to null.
	 */
	private static SharedPreferences prefs;
	/**
	 * One editor is shared by all writers; apply and commit on it write everything put so far.
	 */
	private static SharedPreferences.Editor editor;

	/** Reader settings that several screens read as plain fields. */
	public static final class ReaderSec {
		public static boolean iNightmode;
		public static boolean iDirectToRead;
		/** Read-aloud: words left out (separated by ","), stop when unplugged, resume after a
		 * call, the timer ends only one reading. */
		public static String iTtsFilterChars = "";
		public static boolean iTtsAutoStopWhenUnplug, iTtsAutoResumeWhenHangup, iTtsTimeQuitOnlyOne;
	}

	/**
	 * The first load also fills ReaderSec, with a default for each missing key. For example, an
	 * absent "tts_stop_unplug" gives true.
	 */
	private static synchronized SharedPreferences prefs() {
		if (prefs == null) {
			prefs = MyApplication.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE);
			ReaderSec.iNightmode = prefs.getBoolean("nightmode", false);
			ReaderSec.iDirectToRead = prefs.getBoolean("direct_to_read", false);
			ReaderSec.iTtsFilterChars = prefs.getString("tts_filter_chars", "");
			ReaderSec.iTtsAutoStopWhenUnplug = prefs.getBoolean("tts_stop_unplug", true);
			ReaderSec.iTtsAutoResumeWhenHangup = prefs.getBoolean("tts_resume_hangup", true);
			ReaderSec.iTtsTimeQuitOnlyOne = prefs.getBoolean("tts_timer_once", false);
		}
		return prefs;
	}

	/**
	 * Getting the editor goes through prefs(), so it also triggers the first load.
	 */
	private static synchronized SharedPreferences.Editor edit() {
		if (editor == null)
			editor = prefs().edit();
		return editor;
	}

	/** Forgets the cached preferences and loads them again, the reader settings with them. */
	public static synchronized void reset() {
		// Reloading replaces ReaderSec with the stored values, so field changes not yet passed to
		// Save are lost. Closing the database makes the next database() call open a new helper.
		prefs = null;
		editor = null;
		prefs();
		if (database != null)
			database.close();
		database = null;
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
		// apply updates the in-memory values at once and writes them to disk in the background.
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
		// Must be called after changing ReaderSec fields, since nothing else stores them. commit
		// writes synchronously.
		edit().putBoolean("nightmode", ReaderSec.iNightmode)
				.putBoolean("direct_to_read", ReaderSec.iDirectToRead)
				.putString("tts_filter_chars", ReaderSec.iTtsFilterChars)
				.putBoolean("tts_stop_unplug", ReaderSec.iTtsAutoStopWhenUnplug)
				.putBoolean("tts_resume_hangup", ReaderSec.iTtsAutoResumeWhenHangup)
				.putBoolean("tts_timer_once", ReaderSec.iTtsTimeQuitOnlyOne).commit();
	}

	/**
	 * The last book read, as the reader records it with setLastBookInfo, or null when none is.
	 */
	public static Map<String, Object> getLastBookInfo() {
		// The path key alone decides whether a record exists; the other keys fall back to
		// defaults.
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

	/** Skin packages below this version are refused. */
	public static final int SKIN_VERSION = 2;

	/**
	 * A missing key reads as "[]", and a stored string that does not parse also gives an empty
	 * array.
	 */
	private static JSONArray records(String key) {
		try {
			return new JSONArray(GetString(key, "[]"));
		} catch (Exception e) {
			return new JSONArray();
		}
	}

	/** Removes the record of the name from the list of the key; false when there is none. */
	private static boolean removeRecord(String key, String name) {
		// Names match without regard to case. For example, removing "B" from [A, b] leaves [A] and
		// returns true.
		JSONArray list = records(key), out = new JSONArray();
		for (int i = 0; i < list.length(); i++)
			if (!name.equalsIgnoreCase(list.optJSONObject(i).optString("name")))
				out.put(list.opt(i));
		// The list is written back even when nothing was removed.
		PutString(key, out.toString());
		Save();
		return out.length() < list.length();
	}

	/** Puts the record in place of the one of the same name, or last. */
	private static boolean putRecord(String key, Object... pairs) {
		try {
			JSONObject record = new JSONObject();
			for (int i = 0; i < pairs.length; i += 2)
				record.put((String) pairs[i], pairs[i + 1]);
			// removeRecord saves on its own, so a replacement is written twice.
			removeRecord(key, record.getString("name"));
			PutString(key, records(key).put(record).toString());
			Save();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Values keep their JSON types, so numbers come back as Number objects, such as "id" read by
	 * GetSkinIdByName.
	 */
	private static List<Map<String, Object>> maps(String key) {
		List<Map<String, Object>> maps = new ArrayList<Map<String, Object>>();
		JSONArray list = records(key);
		for (int i = 0; i < list.length(); i++) {
			JSONObject o = list.optJSONObject(i);
			Map<String, Object> map = new HashMap<String, Object>();
			for (Iterator<String> it = o.keys(); it.hasNext();) {
				String k = it.next();
				map.put(k, o.opt(k));
			}
			maps.add(map);
		}
		return maps;
	}

	/**
	 * Fills the list with the installed skins (name, id, version, path, thumb), the built-in one
	 * first, and returns the index of the current one.
	 */
	public static int GetAppThemes(List<Map<String, Object>> list) {
		// The built-in entry has only a name and an empty thumb, and always sits at index 0. The
		// search starts at 1, so 0 means the built-in skin or no installed skin matching
		// "app_skin".
		list.clear();
		Map<String, Object> builtIn = new HashMap<String, Object>();
		builtIn.put("name", "默认");
		builtIn.put("thumb", "");
		list.add(builtIn);
		list.addAll(maps("app_skins"));
		String current = GetString("app_skin", "reservename");
		for (int i = 1; i < list.size(); i++)
			if (current.equalsIgnoreCase((String) list.get(i).get("name")))
				return i;
		return 0;
	}

	/** The id of the installed skin of the name, or -1 without one. */
	public static int GetSkinIdByName(String name) {
		// Name matching ignores case, and the first match wins.
		for (Map<String, Object> skin : maps("app_skins"))
			if (name.equalsIgnoreCase((String) skin.get("name")))
				return ((Number) skin.get("id")).intValue();
		return -1;
	}

	public static void AddSkinRecord(String name, int id, int version, String path) {
		// Unlike AddAppTheme, this does not check the package version. An unreadable package just
		// gives an empty thumb.
		JSONObject pkg = ReadSkinPackage(path);
		putRecord("app_skins", "name", name, "id", id, "version", version, "path", path, "thumb",
				pkg == null ? "" : pkg.optString("thumb"));
	}

	/**
	 * Installs the skin package of the file (JSON: name, version, thumb, colors) and returns its
	 * name; null when it can't be read or its version is below SKIN_VERSION.
	 */
	public static String AddAppTheme(String path, int id, int version) {
		JSONObject pkg = ReadSkinPackage(path);
		if (pkg == null || pkg.optInt("version") < SKIN_VERSION)
			return null;
		String name = pkg.optString("name");
		putRecord("app_skins", "name", name, "id", id, "version", version, "path", path, "thumb",
				pkg.optString("thumb"));
		return name;
	}

	/** The skin package of the file, or null when it can't be read. */
	public static JSONObject ReadSkinPackage(String path) {
		try {
			java.util.Scanner in = new java.util.Scanner(new java.io.File(path), "UTF-8");
			try {
				// The "\\A" delimiter makes Scanner return the whole file as one token. An empty
				// file throws and so gives null.
				return new JSONObject(in.useDelimiter("\\A").next());
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean DeleteAppThemeByName(String name) {
		return removeRecord("app_skins", name);
	}

	/** The installed reading fonts (name, path). */
	public static List<Map<String, Object>> GetReadTtfs() {
		return maps("read_ttfs");
	}

	public static boolean AddReadTtfs(String name, String path) {
		return putRecord("read_ttfs", "name", name, "path", path);
	}

	/** The installed reading themes (name, path, textColor, bgColor, bold, style). */
	public static List<Map<String, Object>> GetReadThemes() {
		return maps("read_themes");
	}

	public static boolean AddCustomTheme(int textColor, int bgColor, boolean bold, int style,
			String path, String name) {
		return putRecord("read_themes", "name", name, "path", path, "textColor", textColor,
				"bgColor", bgColor, "bold", bold, "style", style);
	}

	private static SQLiteOpenHelper database;

	/** The app's database; its schema is here. */
	public static synchronized SQLiteDatabase database() {
		// The helper is made once, at schema version 1, and onUpgrade does nothing, so the table
		// layout must stay as onCreate creates it.
		if (database == null)
			database = new SQLiteOpenHelper(MyApplication.getInstance(), "reader.db", null, 1) {
				@Override
				public void onCreate(SQLiteDatabase db) {
					db.execSQL("CREATE TABLE bookremark (_id INTEGER PRIMARY KEY AUTOINCREMENT, bid INTEGER,"
							+ " bookstore INTEGER, filepath TEXT, bookname TEXT, author TEXT, content TEXT,"
							+ " note TEXT, time TEXT)");
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			};
		// SQLiteOpenHelper keeps the opened database, so repeated calls reuse one connection until
		// reset closes it.
		return database.getWritableDatabase();
	}

	/** The stored remarks, one entry a book with its remarks in the order made; null without any. */
	public static List<RemarkEntry> GetAllBookRemarksData() {
		// Insertion order keeps the books in the order of their first remark by _id.
		Map<String, RemarkEntry> books = new LinkedHashMap<String, RemarkEntry>();
		Cursor c = database().rawQuery("SELECT _id, bid, bookstore, filepath, bookname, author, content, note,"
				+ " time FROM bookremark ORDER BY _id", null);
		try {
			while (c.moveToNext()) {
				// Store 0 books are grouped by file path, others by bid, and the prefixes keep the
				// two kinds apart. For example, store 0 with path /a.txt gives "f/a.txt", and
				// store 3 with bid 42 gives "b42". A book's fields come from its first row.
				String key = c.getInt(2) == 0 ? "f" + c.getString(3) : "b" + c.getLong(1);
				RemarkEntry book = books.get(key);
				if (book == null) {
					book = new RemarkEntry();
					book.bookId = c.getLong(1);
					book.bookStore = c.getInt(2);
					book.filePath = c.getString(3);
					book.bookName = c.getString(4);
					book.author = c.getString(5);
					books.put(key, book);
				}
				BookRemark remark = new BookRemark();
				remark.id = c.getLong(0);
				remark.content = c.getString(6);
				remark.note = c.getString(7);
				remark.time = c.getString(8);
				book.remarks.add(remark);
			}
		} finally {
			c.close();
		}
		// An empty table gives null, not an empty list.
		return books.isEmpty() ? null : new ArrayList<RemarkEntry>(books.values());
	}

	public static void DeleteBookRemarks(Collection<Long> ids) {
		// Each id is a separate delete with no enclosing transaction, so a failure part way leaves
		// the earlier deletions done.
		for (Long id : ids)
			database().delete("bookremark", "_id=?", new String[] { String.valueOf(id) });
	}

	public static void UpdateBookRemark(long id, String note) {
		ContentValues values = new ContentValues();
		values.put("note", note);
		// Only the note changes; an unknown id updates no row.
		database().update("bookremark", values, "_id=?", new String[] { String.valueOf(id) });
	}
}
