/*
 * Tests the launch path. Splash chooses between the wizard, the main screen, the last book's
 * reader and the lock. Its choice depends on Config values set before each test, and its timed
 * hand-off is advanced with idle. BlankActivity turns links into launches of Splash. Readers
 * opened from Splash are also built to check what they show. setUp starts the local test server
 * before every test.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.utils.StoragePaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.fenneLin.TestSupport.idle;
import static com.fenneLin.TestSupport.server;
import static com.fenneLin.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launch path: Splash, the link entry and the readers it opens. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Before
	public void setUp() throws Exception {
		server();
	}

	private static Splash splash(Intent intent) {
		return Robolectric.buildActivity(Splash.class, intent).setup().get();
	}

	private static Intent next(Activity a) {
		// Taking the intent removes it from the queue, so a second call returns the next launch or
		// null.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void opensMainScreenAtLastTabAfterSplashTime() {
		// Marks the wizard as done; without this Splash opens WizardLocal, as the next test shows.
		Config.PutBoolean("select_user_tags", true);
		Config.PutInt("last_index", 3);
		Config.PutInt("splashtime", 500);
		Splash s = splash(new Intent());
		// Even with splashtime set to 500, nothing has started after 1900 ms, and the main screen
		// has started by 2100 ms.
		idle(1900);
		assertNull(next(s));
		idle(200);
		Intent main = next(s);
		assertEquals(MainSlidingActivity.class.getName(), main.getComponent().getClassName());
		// The tab kept in "last_index" is passed on as "currenttab".
		assertEquals(3, main.getIntExtra("currenttab", -1));
		assertTrue(s.isFinishing());
	}

	@Test
	public void firstRunOpensWizardWhenOnline() {
		Splash s = splash(new Intent());
		idle(2000);
		assertEquals(WizardLocal.class.getName(), next(s).getComponent().getClassName());
	}

	@Test
	public void asksServerForUpdateOncePerLaunch() throws Exception {
		Config.PutBoolean("select_user_tags", true);
		// Cleared so the wait below only ends on this launch's answer from the server.
		MyApplication.splashLogo = null;
		Splash first = splash(new Intent());
		assertEquals(1, Config.GetInt("updatecount_pday", 0));
		until(() -> MyApplication.splashLogo != null);
		assertEquals(1, MyApplication.splashLogo.status);
		first.finish();
		// From 2 the count rises to 3, and a further launch leaves it at 3, so launches stop
		// asking once 3 is reached.
		Config.PutInt("updatecount_pday", 2);
		splash(new Intent()).finish();
		assertEquals(3, Config.GetInt("updatecount_pday", 0));
		splash(new Intent()).finish();
		assertEquals(3, Config.GetInt("updatecount_pday", 0));
	}

	@Test
	public void directToReadOpensLastBookOrToastsWhenRemoved() throws Exception {
		Config.PutBoolean("select_user_tags", true);
		File book = new File(StoragePaths.rootPath, "a.txt");
		FileOutputStream out = new FileOutputStream(book);
		// The file is written as GB18030 text, and the reader must decode it back to the same
		// characters.
		out.write("第一章 开始".getBytes("GB18030"));
		out.close();
		// The book id 7 reaches the reader as the string "7" in its "bid" extra.
		Config.setLastBookInfo(book.getPath(), "A", 7, 9, false, 0, 0);
		Config.ReaderSec.iDirectToRead = true;
		Splash s = splash(new Intent());
		idle(2000);
		Intent reader = next(s);
		assertEquals(TextReader.class.getName(), reader.getComponent().getClassName());
		assertEquals("7", reader.getStringExtra("bid"));
		TextReader r = Robolectric.buildActivity(TextReader.class, reader).setup().get();
		assertEquals("第一章 开始", r.textView.getText().toString());

		// With the last book deleted, the next direct launch shows a toast and falls back to the
		// main screen.
		book.delete();
		r.finish();
		s = splash(new Intent());
		idle(2000);
		assertTrue(ShadowToast.showedToast("最后阅读书籍已被移除"));
		assertEquals(MainSlidingActivity.class.getName(), next(s).getComponent().getClassName());
	}

	@Test
	public void umdCartoonOpensCartoonReader() throws Exception {
		Config.PutBoolean("select_user_tags", true);
		File book = new File(StoragePaths.rootPath, "c.umd");
		FileOutputStream out = new FileOutputStream(book);
		out.write(new byte[] { (byte) 0x89, (byte) 0x9b, (byte) 0x9a, (byte) 0xde, 1, 2,
				(byte) 0xff, (byte) 0xd8, 5, 6, (byte) 0xff, (byte) 0xd9 });
		out.close();
		// With this file recorded as the last book, a direct launch opens ReaderOfUmdCartoon with
		// the file's path.
		Config.setLastBookInfo(book.getPath(), "C", 1, 1, false, 1, 0);
		Config.ReaderSec.iDirectToRead = true;
		Splash s = splash(new Intent());
		idle(2000);
		Intent reader = next(s);
		assertEquals(ReaderOfUmdCartoon.class.getName(), reader.getComponent().getClassName());
		assertEquals(book.getPath(), reader.getStringExtra("default_intent_key"));
	}

	@Test
	public void relaunchForwardsOnlyWebLaunches() {
		// While the main screen is running, a plain Splash finishes during create and starts
		// nothing. A web launch is forwarded with its bid and tab.
		Robolectric.buildActivity(MainSlidingActivity.class).setup();
		Splash s = Robolectric.buildActivity(Splash.class).create().get();
		assertTrue(s.isFinishing());
		assertNull(next(s));
		s = Robolectric.buildActivity(Splash.class, new Intent().putExtra("fromweb", true).putExtra("bid", 7).putExtra("currenttab", 1)).create().get();
		Intent main = next(s);
		assertEquals(7, main.getIntExtra("bid", 0));
		assertEquals(1, main.getIntExtra("currenttab", 0));
	}

	@Test
	public void linkEntryPassesQueryToSplashAndMain() {
		// The query values of this scheme become extras, and Splash is started with "fromweb" set.
		// A link of another scheme finishes the blank screen without starting anything.
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("fennelinreader://open?currenttab=1&bid=7"));
		BlankActivity blank = Robolectric.buildActivity(BlankActivity.class, view).setup().get();
		assertTrue(blank.isFinishing());
		Intent toSplash = next(blank);
		assertTrue(toSplash.getBooleanExtra("fromweb", false));
		Config.PutBoolean("select_user_tags", true);
		Splash s = splash(toSplash);
		idle(2000);
		Intent main = next(s);
		assertEquals(1, main.getIntExtra("currenttab", 0));
		assertEquals(7, main.getIntExtra("bid", 0));

		BlankActivity other = Robolectric.buildActivity(BlankActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("http://x/?currenttab=1"))).setup().get();
		assertTrue(other.isFinishing());
		assertNull(next(other));
	}

	@Test
	public void pickedAndCroppedImageBecomesSplash() throws Exception {
		Config.PutBoolean("select_user_tags", true);
		Config.PutString("syspref_usertoken_v4", "");
		Splash s = splash(new Intent());
		File dir = new File(StoragePaths.rootPath, ".iBook_tmp123/Resource/Logo");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, "download.jpg"));
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Result 101, for a picked image, starts the crop for result 102. The test then renames
		// the picked file to crop.jpg before delivering 102, which stores splash.jpg as the splash
		// path.
		s.onActivityResult(101, Activity.RESULT_OK, null);
		assertEquals(102, shadowOf(s).getNextStartedActivityForResult().requestCode);
		assertTrue(new File(dir, "download.jpg").renameTo(new File(dir, "crop.jpg")));
		s.onActivityResult(102, Activity.RESULT_OK, null);
		assertEquals(new File(dir, "splash.jpg").getAbsolutePath(), Config.GetString("splash_path", null));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void storedSplashPictureLaunchesLikeAnyOther() throws Exception {
		Config.PutBoolean("select_user_tags", true);
		File picture = new File(StoragePaths.rootPath, "splash.jpg");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Config.PutString("splash_path", picture.getPath());
		Splash s = splash(new Intent());
		idle(3000);
		assertEquals(MainSlidingActivity.class.getName(), next(s).getComponent().getClassName());
	}

	@Test
	public void ttsSettingsAbsentReturnsFalse() {
		assertEquals(false, TextReader.openTtsSettings(MyApplication.getInstance()));
	}
}
