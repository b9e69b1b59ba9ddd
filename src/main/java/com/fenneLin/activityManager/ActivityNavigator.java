/*
 * Records the app's activities through lifecycle callbacks, in a static list ordered by creation
 * time, and tracks the one last resumed. The static start methods launch screens from the newest
 * recorded activity, or from the application context when there is none. The list fills only while
 * an instance is registered for these callbacks.
 */
package com.fenneLin.activityManager;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.fenneLin.application.MyApplication;

import java.util.ArrayList;

/**
 * Keeps the app's live activities in the order they opened, and starts screens from the newest.
 */
public final class ActivityNavigator implements Application.ActivityLifecycleCallbacks {
	private static ActivityNavigator instance;
	/**
	 * Activities join on create and leave on destroy; finishing an activity does not remove it
	 * until it is destroyed.
	 */
	private static final ArrayList<Activity> stack = new ArrayList<Activity>();
	/**
	 * Cleared when that activity is destroyed, so it never points to a destroyed activity.
	 */
	private static Activity resumed;

	public static synchronized ActivityNavigator getInstance() {
		if (instance == null)
			instance = new ActivityNavigator();
		return instance;
	}

	/** Forgets every activity: the application starts with none. */
	public static void reset() {
		stack.clear();
		resumed = null;
	}

	/** The activity last shown that is still alive, or null. */
	public static Activity getCurrentActivity() {
		return resumed;
	}

	private static Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1);
	}

	public static void startActivity(Intent intent) {
		Activity from = top();
		// With no recorded activity, the application context starts the intent, which needs
		// FLAG_ACTIVITY_NEW_TASK.
		if (from != null)
			from.startActivity(intent);
		else
			MyApplication.getInstance().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	public static void startActivity(Class<?> cls, Bundle extras) {
		Intent intent = new Intent(MyApplication.getInstance(), cls);
		if (extras != null)
			intent.putExtras(extras);
		startActivity(intent);
	}

	public static void start(Class<?> cls, Bundle extras) {
		startActivity(cls, extras);
	}

	/** Starts the intent from the newest activity, which gets the result. */
	public static void startActivityForResult(Intent intent, int requestCode) {
		// Needs at least one recorded activity, since top() returns null on an empty list.
		top().startActivityForResult(intent, requestCode);
	}

	public static void startForResult(Activity from, Class<?> cls, int requestCode, Bundle extras) {
		Intent intent = new Intent(from, cls);
		if (extras != null)
			intent.putExtras(extras);
		from.startActivityForResult(intent, requestCode);
	}

	/**
	 * Closes every activity above the newest one of the class; without one, closes them all.
	 */
	public static void backTo(Class<?> cls) {
		// Scans from the newest activity down. For example, with [A, B, C, D] and B, i becomes 1
		// and D then C are finished; with no match, i is -1 and all four are finished.
		int i = stack.size() - 1;
		while (i >= 0 && !cls.isInstance(stack.get(i)))
			i--;
		for (int j = stack.size() - 1; j > i; j--)
			stack.get(j).finish();
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		stack.add(activity);
	}

	@Override
	public void onActivityResumed(Activity activity) {
		resumed = activity;
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		// Removes by identity, which keeps creation order for the rest.
		stack.remove(activity);
		if (resumed == activity)
			resumed = null;
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}
}
