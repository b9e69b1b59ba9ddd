/*
 * Robolectric tests of the splash screen's banner ad and of the ad view it uses. setUp starts the
 * local server, makes it the ad server and empties the "adlog" record in which the server counts
 * event hits. adFile writes an ad JSON file and its picture to a new folder and names the file in
 * "ad.file", where the ad view's request reads it. The helpers find the banner, wait until it
 * shows, read the Splash log, count hits, send presses of a chosen length and look into the
 * banner's scheduler queue. tearDown stops the static tracking executor and waits for it, so that
 * reports from one test cannot land in the next test's counts.
 */
package com.fenneLin.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import com.ads.BaseAdView;
import com.ads.banner.BannerAdView;
import com.ads.util.AdWebView;
import com.ads.util.FlipAnimation;
import com.fenneLin.activityComm.Splash;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import readerserver.ReaderServer;

import static com.fenneLin.TestSupport.idle;
import static com.fenneLin.TestSupport.server;
import static com.fenneLin.TestSupport.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The splash screen's banner ad, with the ad SDK stand-in and a local ad file. */
@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {
	private String base;

	@Before
	public void setUp() throws Exception {
		base = server();
		System.setProperty("ad.server", base);
		ReaderServer.save("adlog", new JSONObject());
	}

	@After
	public void tearDown() throws Exception {
		if (BaseAdView.trackingExecutor != null) {
			BaseAdView.trackingExecutor.shutdown();
			// trackingExecutor is static and outlives the test, and recordClick builds a new one
			// once it has terminated.
			BaseAdView.trackingExecutor.awaitTermination(5, TimeUnit.SECONDS);
		}
		System.clearProperty("ad.server");
		System.clearProperty("ad.file");
	}

	private void adFile(String fields) throws Exception {
		File dir = Files.createTempDirectory("ad").toFile();
		// The picture is named pic.png because the image ad's imageList names it relative to the
		// JSON file's folder.
		Files.copy(getClass().getResourceAsStream("/assets/logo_banner.png"), new File(dir, "pic.png").toPath());
		File f = new File(dir, "ad.json");
		// The event addresses are relative to the ad server. Because the ad view sends its HTTP
		// calls only to "ad.server", the absolute extra impression address is still counted
		// locally, as imp2.
		Files.write(f.toPath(), ("{\"id\":\"a1\",\"title\":\"Read more\",\"targetInfo\":\"" + base + "/landing\","
				+ "\"impressionUrl\":\"/ad/event?ev=imp\",\"extraImpressionUrl\":\"http://ads.example/ad/event?ev=imp2\","
				+ "\"clickUrl\":\"/ad/event?ev=click\",\"monitorUrls\":{\"0\":[\"/ad/event?ev=mon\"]}," + fields + "}").getBytes("UTF-8"));
		System.setProperty("ad.file", f.getPath());
	}

	private static BannerAdView banner(Activity a) {
		ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
		// The banner is the last view added to the screen's content.
		return (BannerAdView) content.getChildAt(content.getChildCount() - 1);
	}

	private static BannerAdView shownBanner(Activity a) throws Exception {
		BannerAdView b = banner(a);
		until(() -> b.getVisibility() == View.VISIBLE);
		return b;
	}

	private static boolean logged(String message) {
		return ShadowLog.getLogsForTag("Splash").stream().anyMatch(l -> l.msg.equals(message));
	}

	private static int hits(String event) throws Exception {
		return ReaderServer.load("adlog").optInt(event);
	}

	private static void press(View v, long millis) {
		long t = SystemClock.uptimeMillis();
		// The press length is the up event's time minus the down time, which is how recordClick
		// measures it; the pointer moves one pixel on the way.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, 6, 5, 0));
	}

	private static long delay(BannerAdView b) {
		// The queue of a ScheduledThreadPoolExecutor keeps its tasks ordered by delay, so peek
		// gives the next task due, and an empty queue reads as 0.
		ScheduledFuture<?> next = (ScheduledFuture<?>) ((ScheduledThreadPoolExecutor) b.scheduler).getQueue().peek();
		return next == null ? 0 : next.getDelay(TimeUnit.SECONDS);
	}

	private static int queued(BannerAdView b) {
		return ((ScheduledThreadPoolExecutor) b.scheduler).getQueue().size();
	}

	@Test
	public void withoutAdBannerReportsNoFillAndSplashGoesOnAfterItsWait() throws Exception {
		Splash s = Robolectric.buildActivity(Splash.class).setup().get();
		// Without an ad file the request gives no ad: NO_FILL is logged, the banner stays
		// invisible, no retry is queued and the splash moves on after its 2 s wait.
		until(() -> logged("onAdRecieveFailed = NO_FILL"));
		assertEquals(View.INVISIBLE, banner(s).getVisibility());
		assertEquals(0, queued(banner(s)));
		idle(2000);
		assertNotNull(shadowOf(s).getNextStartedActivity());
	}

	@Test
	public void localAdShowsAndSplashGoesOnTwoSecondsAfterItShows() throws Exception {
		adFile("\"adType\":1,\"actionType\":2");
		Splash s = Robolectric.buildActivity(Splash.class).setup().get();
		BannerAdView b = shownBanner(s);
		assertTrue(logged("onAdRecieved"));
		assertEquals("Read more", ((TextView) b.findViewById(10002)).getText().toString());
		assertNotNull(b.findViewById(10004).getBackground());
		assertNotNull(b.findViewById(10006));
		// Nothing has started 1.9 s after the ad shows, and the next screen has started by 2.1 s.
		idle(1900);
		assertNull(shadowOf(s).getNextStartedActivity());
		idle(200);
		assertNotNull(shadowOf(s).getNextStartedActivity());
		b.setVisibility(View.INVISIBLE);
		b.setVisibility(View.VISIBLE);
		// The view is hidden and shown again. The four counts sum to 4 with a product of 1, so
		// each event was hit exactly once, and the second show sent nothing. The 300 ms sleep
		// gives any late duplicate time to arrive.
		until(() -> hits("imp") + hits("imp2") + hits("mon") + hits("report-show") == 4);
		Thread.sleep(300);
		assertEquals(1, hits("imp") * hits("imp2") * hits("mon") * hits("report-show"));
	}

	@Test
	public void imageAndRichAdsGetTheirViews() throws Exception {
		adFile("\"adType\":0,\"imageList\":\"pic.png\"");
		Splash first = Robolectric.buildActivity(Splash.class).setup().get();
		BannerAdView image = shownBanner(first);
		assertNotNull(image.findViewById(10001));
		// An image ad has the picture view 10001 and no title view 10002.
		assertNull(image.findViewById(10002));
		first.finish();
		adFile("\"adType\":4,\"html\":\"<a href='/landing'>Read</a>\"");
		BannerAdView rich = shownBanner(Robolectric.buildActivity(Splash.class).setup().get());
		assertTrue(rich.findViewById(20003) instanceof AdWebView);
	}

	@Test
	public void releaseOnAdRecordsValidClickOpensLandingAndSplashGoesOnAtReturn() throws Exception {
		adFile("\"adType\":2");
		ActivityController<Splash> c = Robolectric.buildActivity(Splash.class).setup();
		Splash s = c.get();
		BannerAdView b = shownBanner(s);
		View ad = b.getChildAt(1);
		ConnectivityManager cm = (ConnectivityManager) s.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		// Presses that must not open the landing page: one while offline, one of 0 ms, one of 6000
		// ms (valid presses are between 0 and 5000 ms) and one on an ad received 20 min and 1 s
		// ago.
		shadowOf(cm).setActiveNetworkInfo(null);
		press(ad, 100);
		shadowOf(cm).setActiveNetworkInfo(online);
		press(ad, 0);
		press(ad, 6000);
		b.adData.setReceivedTime(System.currentTimeMillis() - 20 * 60000 - 1000);
		press(ad, 100);
		assertNull(shadowOf(s).getNextStartedActivity());
		b.adData.setReceivedTime(System.currentTimeMillis());
		// A fresh ad and a 100 ms press while online make the only valid click, which opens the
		// ad's target.
		press(ad, 100);
		Intent landing = shadowOf(s).getNextStartedActivity();
		assertEquals(base + "/landing", landing.getDataString());
		assertNull(shadowOf(s).getNextStartedActivity());
		// The splash moves on only when the user comes back to it from the landing page.
		c.pause().stop().restart().start().resume();
		assertNotNull(shadowOf(s).getNextStartedActivity());
		// Only the valid click reached the server, one click hit and one click report.
		until(() -> hits("click") == 1 && hits("report-click") == 1);
	}

	@Test
	public void closeButtonReleaseGoesOnAtOnce() throws Exception {
		adFile("\"adType\":1");
		Splash s = Robolectric.buildActivity(Splash.class).setup().get();
		press(shownBanner(s).findViewById(10006), 100);
		assertTrue(logged("onAdClosedAd"));
		assertNotNull(shadowOf(s).getNextStartedActivity());
	}

	/** A banner built as Splash builds it, in a plain screen, set up before its first load is in. */
	private static BannerAdView hosted() {
		// A bare activity, so that no Splash timer or listener takes part.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		BannerAdView b = new BannerAdView(a, "s", (byte) 0);
		a.setContentView(b);
		return b;
	}

	@Test
	public void failedLoadRetriesAfterRetryDelay() throws Exception {
		BannerAdView b = hosted();
		b.setFastRetry();
		// The first load may still wait in the queue; the retry is the one with a delay.
		until(() -> queued(b) == 1 && delay(b) > 1);
		// getDelay truncates to whole seconds, so the retry waits between 10 and 15 s.
		assertTrue(delay(b) > 10 && delay(b) <= 15);
	}

	@Test
	public void flippingAlternatesFromTheSecondMessageOn() throws Exception {
		adFile("\"adType\":1");
		BannerAdView b = hosted();
		b.enableFlip();
		until(() -> b.getVisibility() == View.VISIBLE);
		for (int i = 0; i < 2; i++) {
			// Each failure message (what 1) makes the banner flip once.
			b.handler.obtainMessage(1, "NO_FILL").sendToTarget();
			idle(1000);
		}
		String turns = "";
		for (Animation a : shadowOf(b).getAnimations())
			turns += ((FlipAnimation) a).fromDegrees + ">" + ((FlipAnimation) a).toDegrees + " ";
		// The first flip turns 0 to 90 and back in from -90, and the second turns the other way, 0
		// to -90 and back in from 90.
		assertEquals("0.0>90.0 -90.0>0.0 0.0>-90.0 90.0>0.0 ", turns);
	}
}
