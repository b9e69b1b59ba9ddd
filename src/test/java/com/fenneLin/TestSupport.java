/*
 * Gives the Robolectric tests shared helpers: starting ReaderServer, polling a condition while
 * advancing the main looper, finding and clicking views by their text, and building drag gestures.
 * pull joins these together. It wraps the list's listener to notice the refresh request, repeats
 * the gesture through until, puts the plain listener back, and then waits for refreshing to end.
 */
package com.fenneLin;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenneLin.views.PullRefreshListener;
import com.fenneLin.views.PullToRefreshListView;

import java.time.Duration;
import java.util.concurrent.Callable;

import readerserver.ReaderServer;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the Robolectric tests: the server stand-in and waiting for its answers. */
public final class TestSupport {
	/** Starts the server stand-in, once a process. */
	public static String server() throws Exception {
		return ReaderServer.start();
	}

	/** Runs the main looper, letting time pass, until the condition holds (5 s at most). */
	public static void until(Callable<Boolean> condition) throws Exception {
		// Each pass sleeps 20 ms of real time so work on other threads can go on, then advances
		// the main looper 20 ms so that callbacks posted to it run. 250 passes of 20 ms make the 5
		// s limit.
		for (int i = 0; i < 250 && !condition.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		// Checks once more after the loop, so a condition that turns true on the last pass still
		// counts. Otherwise the test fails.
		if (!condition.call())
			throw new AssertionError("condition not met in time");
	}

	/** Clicks the first view under root that shows the text; fails when there is none. */
	public static void click(View root, String text) {
		View v = find(root, text);
		if (v == null)
			throw new AssertionError("no view shows " + text);
		v.performClick();
	}

	/**
	 * Searches depth-first with children in index order and returns the first match in pre-order.
	 * Only TextViews and their subclasses can match, and only on the whole text, never on part of
	 * it.
	 */
	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Drags over the view from fromY to toY: down, two moves and up, 40 ms apart. */
	public static void drag(View v, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		// The second move already sits at toY, so the up event comes with no jump. For example, 20
		// to 700 gives y 20, 360, 700, 700 at times t, t+40, t+80, t+120, all at x 100.
		float[] ys = { fromY, (fromY + toY) / 2, toY, toY };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40 * i, actions[i], 100, ys[i], 0));
	}

	/**
	 * Repeats the gesture until the list asks its listener for data, then waits for the answer. The
	 * ask is heard on its way to the listener, as a quick answer may end it unseen.
	 */
	public static void pull(PullToRefreshListView l, PullRefreshListener listener, Runnable gesture) throws Exception {
		// A one-element array, because the lambda may only capture effectively final locals but
		// still has to flip the flag.
		boolean[] asked = { false };
		l.setPullRefreshListener((type, extra) -> {
			asked[0] = true;
			listener.onRefresh(type, extra);
		});
		// The gesture runs once per polling pass and only until an ask has been heard. A slow list
		// gets repeated pulls, but never one more after it has asked.
		until(() -> {
			if (!asked[0])
				gesture.run();
			return asked[0];
		});
		// Restores the caller's listener before waiting, so later asks reach it without the
		// wrapper.
		l.setPullRefreshListener(listener);
		until(() -> !l.isRefreshing());
	}

	/** Lets the main looper run for the given time. */
	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
