/*
 * Drives the main looper by hand. open builds each activity through its whole start-up and appends
 * it to live. The loop keeps draining the intents those activities start, so live ends with the
 * newest running activity last.
 */
package com.fenneLin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import readerserver.ReaderServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): Robolectric is the device. It starts the server stand-in,
 * launches the app from its launcher intent (or the activity named by -Dactivity, with -Dextras
 * "name=value;..." and -Ddata, as am start does), lets time pass, opens each activity the app
 * starts, prints it, and saves a screenshot of the last screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		// Prints what ReaderServer.start() returns, before the app can make any request.
		System.out.println("server stand-in: " + ReaderServer.start());
		android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
		Intent intent;
		String name = System.getProperty("activity");
		if (name == null) {
			intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		} else {
			// A name beginning with "." is resolved under the app's activityComm package, so
			// ".Foo" becomes the package name plus ".activityComm.Foo".
			intent = new Intent(Intent.ACTION_VIEW).setClassName(app, name.startsWith(".")
					? app.getPackageName() + ".activityComm" + name : name);
			String data = System.getProperty("data");
			if (data != null)
				intent.setData(Uri.parse(data));
			String extras = System.getProperty("extras", "");
			// Quoted values stay strings, whole numbers become ints, and true or false become
			// booleans: "id=42;t='7';on=true" gives 42, "7" and true.
			for (String pair : extras.split(";")) {
				int eq = pair.indexOf('=');
				// Skips pieces with no "=" or an empty key, such as the single empty piece of the
				// default "".
				if (eq <= 0)
					continue;
				String k = pair.substring(0, eq), v = pair.substring(eq + 1);
				if (v.length() > 1 && v.startsWith("'") && v.endsWith("'"))
					intent.putExtra(k, v.substring(1, v.length() - 1));
				else if (v.matches("-?\\d+"))
					intent.putExtra(k, Integer.parseInt(v));
				else if (v.equals("true") || v.equals("false"))
					intent.putExtra(k, Boolean.parseBoolean(v));
				else
					intent.putExtra(k, v);
			}
		}
		ArrayList<Activity> live = new ArrayList<Activity>();
		open(intent, live);
		long seconds = Long.getLong("seconds", 6);
		// Each step sleeps 30 ms of real time and advances the looper 100 ms, so the default 6
		// seconds is 60 steps and 6 s of app time.
		for (int step = 0; step < seconds * 10; step++) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// Iterates over a copy, since open adds to live during the walk.
			for (Activity a : new ArrayList<Activity>(live)) {
				Intent next;
				while ((next = shadowOf(a).getNextStartedActivity()) != null)
					open(next, live);
				if (a.isFinishing())
					live.remove(a);
			}
		}
		Activity shown = live.isEmpty() ? null : live.get(live.size() - 1);
		System.out.println("shown at the end: " + (shown == null ? "none" : shown.getClass().getName()));
		if (shown != null) {
			View root = shown.getWindow().getDecorView();
			// At least 1 x 1, because a bitmap of zero size cannot be made.
			Bitmap bm = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bm));
			File out = new File("target/screen.png");
			FileOutputStream fos = new FileOutputStream(out);
			bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
			System.out.println("screenshot: " + out.getAbsolutePath());
		}
	}

	private static void open(Intent intent, ArrayList<Activity> live) throws Exception {
		System.out.println("opened: " + intent.getComponent().getClassName() + " " + intent.getExtras());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// setup takes the activity through create, start and resume and makes it visible.
		live.add(Robolectric.buildActivity(cls, intent).setup().get());
	}
}
