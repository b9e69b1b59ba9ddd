/*
 * init, which must run with a context before any path is built, sets rootPath and the status bar
 * height as static state that other classes read, for example PathUtils joining paths onto
 * rootPath.
 */
package com.fenneLin.utils;

import android.util.DisplayMetrics;

import com.fenneLin.application.MyApplication;

/**
 * Where the app keeps its files, and the screen's measures.
 */
public final class StoragePaths {
	/** The storage root: the app's external files folder, or its private one without it. */
	public static String rootPath;
	public static int statusBarHeight;

	public static void init(android.content.Context context) {
		java.io.File dir = context.getExternalFilesDir(null);
		// Without external storage the internal files folder is used instead.
		if (dir == null)
			dir = context.getFilesDir();
		dir.mkdirs();
		rootPath = dir.getAbsolutePath();
		new java.io.File(dir, ".iBook_tmp123").mkdirs();
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the system has no such dimension, which leaves the height
		// at 0.
		statusBarHeight = id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	public static DisplayMetrics getDisplayMetrics() {
		return MyApplication.getInstance().getResources().getDisplayMetrics();
	}
}
