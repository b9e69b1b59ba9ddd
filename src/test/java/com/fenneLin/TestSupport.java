package com.fenneLin;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
		for (int i = 0; i < 250 && !condition.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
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

	/** Lets the main looper run for the given time. */
	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
