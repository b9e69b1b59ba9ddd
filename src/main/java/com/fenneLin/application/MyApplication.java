/*
 * The application object, which sets up the process-wide state at start. onCreate records the
 * instance and prepares storage paths, Config and ActivityNavigator, which then hears every
 * activity's lifecycle. It then restores the skin saved under "app_skin", falling back to the
 * built-in skin. applySkin reads a skin package's colours into ThemeManager and saves the choice.
 * The static fields are shared by all screens.
 */
package com.fenneLin.application;

import android.app.Application;

import com.fenneLin.activityManager.ActivityNavigator;
import com.fenneLin.config.Config;
import com.fenneLin.utils.StoragePaths;
import com.fenneLin.utils.ThemeManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The application: holds the process-wide state that the screens share.
 */
public class MyApplication extends Application {
	/** The launch logo the server last announced; shown by the splash until it expires. */
	public static final class SplashLogo {
		/** 1: show it. */
		public int status;
		/** Last day to show it, in milliseconds. */
		public long expireTime;
	}

	/**
	 * This is null until onCreate runs, so getInstance must not be called before the application
	 * is created.
	 */
	private static MyApplication instance;
	public static SplashLogo splashLogo;
	/** When the app went to the background, or -1 once unlocked. */
	public static long backgroundTime = -1;

	/** The installed skins, the built-in one first, as Config.GetAppThemes lists them. */
	public static final List<Map<String, Object>> appThemes = new ArrayList<Map<String, Object>>();

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		StoragePaths.init(this);
		Config.reset();
		ActivityNavigator.reset();
		registerActivityLifecycleCallbacks(ActivityNavigator.getInstance());
		// If the saved skin is gone or unreadable, the built-in skin is applied, which also
		// overwrites the saved name.
		if (!applySkin(Config.GetString("app_skin", "reservename")))
			applySkin("reservename");
	}

	/**
	 * Makes the installed skin of the name current, its colours ThemeManager's ("reservename": the
	 * built-in skin); false when its package can't be read.
	 */
	public boolean applySkin(String name) {
		int[] colors = null;
		if (!"reservename".equals(name)) {
			List<Map<String, Object>> skins = new ArrayList<Map<String, Object>>();
			Config.GetAppThemes(skins);
			JSONObject pkg = null;
			// Index 0, the built-in skin, is skipped. If several installed skins share a name
			// ignoring case, the last one wins.
			for (int i = 1; i < skins.size(); i++)
				if (name.equalsIgnoreCase((String) skins.get(i).get("name")))
					pkg = Config.ReadSkinPackage((String) skins.get(i).get("path"));
			JSONArray list = pkg == null ? null : pkg.optJSONArray("colors");
			if (list == null)
				return false;
			colors = new int[list.length()];
			try {
				for (int i = 0; i < colors.length; i++)
					colors[i] = (int) Long.parseLong(list.optString(i), 16);
			} catch (NumberFormatException e) {
				return false;
			}
		}
		// colors stays null for the built-in skin, and ThemeManager gets that null.
		ThemeManager.getInstance().applySkinColors(colors);
		// The name is saved only after the colours were applied, so a failed skin is never stored.
		Config.PutString("app_skin", name);
		Config.Save();
		return true;
	}
}
