/*
 * Drives the mall web activity in Robolectric against the server whose base address server()
 * returns. Each test opens the activity with an optional url extra and waits with until() for the
 * last loaded URL. It then feeds links straight into the installed WebViewClient through follow()
 * and checks what each link kind produces: a started intent, a result code, a reload or a new
 * load. ShoppingMallFragment.fragmentStack is static and so outlives any one activity, which is
 * why setUp clears it before every test.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.config.Config;
import com.fenneLin.views.NetRequestEmptyView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.fenneLin.TestSupport.server;
import static com.fenneLin.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The points mall page, against the server stand-in's mall. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingMallTest {
	/**
	 * Base address for this test's server, read again in every setUp; every expected URL below is
	 * built from it.
	 */
	String base;

	@Before
	public void setUp() throws Exception {
		base = server();
		// The mall reads its server address from this property. It is set before Config.reset() on
		// every run because the retry test overwrites it partway through.
		System.setProperty("reader.server", base);
		Config.reset();
		// fragmentStack can be null before any mall page exists, hence the check. Clearing it
		// keeps pages left by an earlier test from being finished by this test's dbbackroot links.
		if (ShoppingMallFragment.fragmentStack != null)
			ShoppingMallFragment.fragmentStack.clear();
	}

	/**
	 * With a null url no extra is put, and the activity then loads the index page, as openIndex
	 * waits for base + /mall/index.
	 */
	private static Intent mall(String url) {
		Intent i = new Intent(Intent.ACTION_VIEW).setClassName("com.fenneLin", ShoppingMallWebView.class.getName());
		return url == null ? i : i.putExtra("url", url);
	}

	/**
	 * setup() runs create, start, resume and visible, so the WebView exists and its first load has
	 * been started when this returns.
	 */
	private static ActivityController<ShoppingMallWebView> open(Intent intent) {
		return Robolectric.buildActivity(ShoppingMallWebView.class, intent).setup();
	}

	private static WebView web(Activity a) {
		return (WebView) a.findViewById(R.id.common_web_view);
	}

	private static String loaded(Activity a) {
		return shadowOf(web(a)).getLastLoadedUrl();
	}

	/**
	 * Simulates the page navigating to link by calling the client directly. The return value is
	 * ignored, and the tests check side effects instead.
	 */
	private static void follow(Activity a, String link) {
		shadowOf(web(a)).getWebViewClient().shouldOverrideUrlLoading(web(a), link);
	}

	private ShoppingMallWebView openIndex() throws Exception {
		final ShoppingMallWebView a = open(mall(null)).get();
		until(() -> (base + "/mall/index").equals(loaded(a)));
		return a;
	}

	@Test
	public void loadsLoginAddressAndRetriesAfterFailure() throws Exception {
		// The first load goes to an address that does not answer, so the empty view must reach
		// state 2.
		System.setProperty("reader.server", "http://127.0.0.1:1");
		final ShoppingMallWebView a = open(mall(null)).get();
		final NetRequestEmptyView empty = (NetRequestEmptyView) a.findViewById(R.id.id_net_empty);
		until(() -> empty.getState() == 2);
		// The real server is restored before the click, so the successful load afterwards shows
		// that the retry reads the address again rather than reusing the failed one.
		System.setProperty("reader.server", base);
		empty.performClick();
		until(() -> (base + "/mall/index").equals(loaded(a)));
		// onPageFinished is called by hand because the shadow WebView does not finish pages
		// itself; this call is what hides the empty view.
		shadowOf(web(a)).getWebViewClient().onPageFinished(web(a), base + "/mall/index");
		assertEquals(View.GONE, empty.getVisibility());
		// An error after a successful load shows the empty view again in state 2, so error
		// handling is not limited to the first load.
		shadowOf(web(a)).getWebViewClient().onReceivedError(web(a), -2, "down", base + "/mall/index");
		assertTrue(empty.getVisibility() == View.VISIBLE && empty.getState() == 2);
		assertFalse(web(a).getSettings().getSavePassword());
	}

	@Test
	public void loadsTheGivenUrl() {
		// Only create and start run here, with no until(). The given url must therefore be loaded
		// synchronously during those steps, unlike the index address.
		ShoppingMallWebView a = Robolectric.buildActivity(ShoppingMallWebView.class,
				mall(base + "/mall/item?id=2")).create().start().get();
		assertEquals(base + "/mall/item?id=2", loaded(a));
	}

	@Test
	public void linksFollowTheMallRules() throws Exception {
		ShoppingMallWebView a = openIndex();
		// Each getNextStartedActivity call consumes one intent, so the dial and download intents
		// are checked in the order they were started.
		follow(a, "tel:10086");
		assertEquals(Intent.ACTION_DIAL, shadowOf(a).getNextStartedActivity().getAction());
		// This link ends in .apk, so it becomes an ACTION_VIEW intent instead of loading in the
		// page.
		follow(a, base + "/files/app.apk");
		assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
		follow(a, base + "/mall/item?id=1");
		assertEquals(base + "/mall/item?id=1", loaded(a));
		// The content parameter is URL-encoded and carries four '|'-separated fields: two texts, a
		// page address, and an image, here null. Receiving it makes the right-hand share button
		// visible.
		follow(a, base + "/client/dbshare?content=t%7Cd%7C" + base + "%2Fmall%2Findex%7Cnull");
		assertEquals(View.VISIBLE, a.findViewById(R.id.iv_right).getVisibility());
		// With no user_id stored, the login link starts a separate login activity, and it does so
		// asynchronously, hence until().
		follow(a, base + "/client/dblogin");
		until(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals("com.baidu.oauth.BaiduLoginActivity", shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Once user_id is stored, the same login link loads the index with the id appended, giving
		// base/mall/index?uid=u1.
		Config.PutString("user_id", "u1");
		follow(a, base + "/client/dblogin");
		until(() -> (base + "/mall/index?uid=u1").equals(loaded(a)));
	}

	@Test
	public void newPagesHandBackAndClose() throws Exception {
		ShoppingMallWebView root = openIndex();
		// dbnewopen opens a new mall activity for result. The passed url keeps every other
		// parameter but swaps the flag for none: ...&uid=u1&dbnewopen becomes ...&uid=u1&none.
		follow(root, base + "/mall/item?id=1&uid=u1&dbnewopen");
		Intent opened = shadowOf(root).getNextStartedActivityForResult().intent;
		assertEquals(base + "/mall/item?id=1&uid=u1&none", opened.getStringExtra("url"));
		// Robolectric does not launch started activities, so the child is built by hand from the
		// captured intent.
		ShoppingMallWebView child = open(opened).get();
		// dbbackrefresh finishes the child with result code 100 and hands back the link with the
		// flag swapped for none.
		follow(child, base + "/mall/exchange?id=1&uid=u1&dbbackrefresh");
		assertTrue(child.isFinishing());
		assertEquals(100, shadowOf(child).getResultCode());
		// Delivering the child's result makes root load the returned address.
		shadowOf(root).receiveResult(opened, 100, shadowOf(child).getResultIntent());
		assertEquals(base + "/mall/exchange?id=1&uid=u1&none", loaded(root));

		// Both children come from the same intent and register on the shared stack above root.
		// dbbackroot from the top one then finishes every page above root but leaves root open.
		ShoppingMallWebView c1 = open(opened).get(), c2 = open(opened).get();
		follow(c2, base + "/mall/index?dbbackroot");
		assertTrue(c1.isFinishing() && c2.isFinishing() && !root.isFinishing());
		ShoppingMallWebView c3 = open(opened).get();
		// dbback closes only the page that followed it.
		follow(c3, base + "/mall/index?dbback");
		assertTrue(c3.isFinishing() && !root.isFinishing());
		// Followed on root itself, dbbackroot finishes root as well.
		follow(root, base + "/mall/index?dbbackroot");
		assertTrue(root.isFinishing());
	}

	@Test
	public void resumeReloadsOrRefreshesAsFlagged() throws Exception {
		ActivityController<ShoppingMallWebView> rootC = open(mall(null));
		ShoppingMallWebView root = rootC.get();
		until(() -> (base + "/mall/index").equals(loaded(root)));
		ShoppingMallWebView child = open(mall(base + "/mall/index")).get();
		// autologin followed in a child makes root call reload() on its next resume, and the count
		// shows that happens exactly once.
		follow(child, base + "/mall/autologin?uid=u1");
		rootC.pause().resume();
		assertEquals(1, shadowOf(web(root)).getReloadInvocations());
		// Root first moves to an item page, so the later check can tell that dbbackrootrefresh
		// sends root back to the index on resume rather than merely reloading.
		follow(root, base + "/mall/item?id=1");
		follow(child, base + "/mall/index?dbbackrootrefresh");
		assertTrue(child.isFinishing());
		rootC.pause().resume();
		assertEquals(base + "/mall/index", loaded(root));
		// A later link still loads as given, so the refresh on resume does not keep redirecting
		// navigation.
		follow(root, base + "/mall/item?id=2");
		assertEquals(base + "/mall/item?id=2", loaded(root));
	}

	@Test
	public void shareButtonSharesThroughChosenChannel() throws Exception {
		ShoppingMallWebView a = openIndex();
		follow(a, base + "/client/dbshare?content=t%7Cd%7C" + base + "%2Fmall%2Findex%7Cnull");
		a.findViewById(R.id.iv_right).performClick();
		// The share menu is the latest AlertDialog. Item 1 sends an ACTION_SEND intent aimed at a
		// fixed package, with the page address at the end of its text.
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(menu).clickOnItem(1);
		until(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent sent = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.tencent.mm", sent.getPackage());
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(base + "/mall/index"));

		// This time the image field names an address the share cannot use, so choosing item 0 ends
		// in the failure toast instead of a started intent.
		follow(a, base + "/client/dbshare?content=t%7Cd%7C" + base + "%2Fmall%2Findex%7C" + base + "%2Fno.png");
		a.findViewById(R.id.iv_right).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		until(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void titleFollowsPageAndCloseGivesResult99() throws Exception {
		ShoppingMallWebView a = openIndex();
		// Page titles arrive through the WebChromeClient; the test calls it directly because the
		// shadow never fires it.
		shadowOf(web(a)).getWebChromeClient().onReceivedTitle(web(a), "兑换记录");
		assertEquals("兑换记录", ((TextView) a.findViewById(R.id.atv_title)).getText().toString());
		// Both the left icon and the back key finish the activity with result code 99.
		a.findViewById(R.id.iv_left).performClick();
		assertTrue(a.isFinishing());
		assertEquals(99, shadowOf(a).getResultCode());
		ShoppingMallWebView b = openIndex();
		b.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(b.isFinishing());
		assertEquals(99, shadowOf(b).getResultCode());

		// recreate() destroys and rebuilds the activity. layout_mall must then hold exactly one
		// child, so the rebuilt activity does not add its page twice, and title updates still
		// reach the new title view.
		ShoppingMallWebView r = open(mall(null)).recreate().get();
		assertEquals(1, ((ViewGroup) r.findViewById(R.id.layout_mall)).getChildCount());
		shadowOf(web(r)).getWebChromeClient().onReceivedTitle(web(r), "兑换记录");
		assertEquals("兑换记录", ((TextView) r.findViewById(R.id.atv_title)).getText().toString());
	}

	@Test
	public void taskAndMallShowsBothPages() throws Exception {
		// The combined screen holds two fragments: index 1 is the mall page, and index 0 is loaded
		// with base/mall/tasks.
		final Activity_TaskAndShoppingMall a = Robolectric.buildActivity(Activity_TaskAndShoppingMall.class).setup().get();
		assertEquals(2, a.fragments.size());
		final WebView mall = (WebView) a.fragments.get(1).getView().findViewById(R.id.common_web_view);
		until(() -> (base + "/mall/index").equals(shadowOf(mall).getLastLoadedUrl()));
		// Even inside the tabbed host, a dbnewopen link starts the standalone mall activity.
		a.findViewById(R.id.tv_tab_mall).performClick();
		shadowOf(mall).getWebViewClient().shouldOverrideUrlLoading(mall, base + "/mall/item?id=3&dbnewopen");
		assertEquals(ShoppingMallWebView.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals(base + "/mall/tasks", ((ShoppingMallFragment) a.fragments.get(0)).url);
	}
}
