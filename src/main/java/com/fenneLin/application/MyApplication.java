package com.fenneLin.application;

import android.app.Application;

import com.fenneLin.activityManager.ActivityNavigator;
import com.fenneLin.config.Config;
import com.fenneLin.utils.StoragePaths;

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

	private static MyApplication instance;
	public static SplashLogo splashLogo;
	/** When the app went to the background, or -1 once unlocked. */
	public static long backgroundTime = -1;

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
	}
}
