package com.fenneLin;

import android.os.Looper;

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

	/** Lets the main looper run for the given time. */
	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
