/*
 * Drives ExtraReader under Robolectric for each resource type it accepts in "default_intent_key":
 * null or "1" for skins, "2" for fonts and "3" for themes. Each check reads the item list behind
 * the first page's GridView, where every item carries a name and an install state. The helpers
 * open the screen and wait for the grid's adapter, find an item by name, tap a cell's action
 * button or long-press a cell. Some tests point "reader.server" elsewhere or replace the server's
 * stored data, and always put it back in finally so later tests see the usual server.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.widget.GridView;

import com.fenneLin.R;
import com.fenneLin.TestSupport;
import com.fenneLin.adapter.ForumGridAdapter;
import com.fenneLin.config.Config;
import com.fenneLin.download.ResourceInstaller;
import com.fenneLin.resstore.ResMeta.MResInfo;
import com.fenneLin.utils.StoragePaths;
import com.fenneLin.utils.ThemeManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import readerserver.ReaderServer;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static com.fenneLin.TestSupport.click;
import static com.fenneLin.TestSupport.idle;
import static com.fenneLin.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The resource store: skins, reading fonts and reading themes against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ExtraReaderTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		// The installer's task list is static, so a download left running by an earlier test could
		// otherwise change the states checked here.
		ResourceInstaller.tasks.clear();
	}

	/** Opens the screen as a device would (type null: no extra) and waits for its grid's items. */
	static ExtraReader open(String type) throws Exception {
		ExtraReader r = Robolectric.buildActivity(ExtraReader.class, new Intent().putExtra("default_intent_key", type)).setup().get();
		// The adapter is set only after the list has loaded, so calling items() straight after
		// setup would fail on a null adapter.
		until(() -> grid(r).getAdapter() != null);
		return r;
	}

	static GridView grid(ExtraReader r) {
		return (GridView) r.pages.get(0);
	}

	@SuppressWarnings("unchecked")
	static List<MResInfo> items(ExtraReader r) {
		// Reads the adapter's backing list directly, so assertions see state changes without
		// waiting for the grid to redraw.
		return ((ForumGridAdapter) grid(r).getAdapter()).factory.items;
	}

	static int indexOf(ExtraReader r, String name) {
		for (int i = 0; i < items(r).size(); i++)
			if (name.equals(items(r).get(i).name))
				return i;
		// Gives -1 when no item has the name, which the delete test uses to show that an item is
		// gone.
		return -1;
	}

	/** Taps the action button of the cell. */
	static void action(ExtraReader r, int pos) {
		// Idling first lets the grid lay out its cells; getChildAt only returns cells that are
		// laid out, so pos must be one of the visible ones.
		idle(50);
		grid(r).getChildAt(pos).findViewById(R.id.res_action).performClick();
	}

	static void longPress(ExtraReader r, int pos) {
		// Calls the listener directly with a null view and with pos as both position and id.
		grid(r).getOnItemLongClickListener().onItemLongClick(grid(r), null, pos, pos);
	}

	static File write(String path, String text) throws Exception {
		// Parent directories are created first because Files.write does not create them.
		new File(path).getParentFile().mkdirs();
		return Files.write(new File(path).toPath(), text.getBytes("UTF-8")).toFile();
	}

	/** A skin installed here only, not offered by the server. */
	static void installForest() throws Exception {
		File f = write(StoragePaths.rootPath + "/Forest.isk", "{\"name\":\"Forest\",\"version\":2,\"colors\":[\"ff206020\"]}");
		// Registers the file as an installed skin; the call must return the name read from the
		// file.
		assertEquals("Forest", Config.AddAppTheme(f.getPath(), 9, 2));
	}

	@Test
	public void skinsMergeWithServerDownloadApplyAndStayCurrent() throws Exception {
		installForest();
		ExtraReader r = open(null);
		// Index 0 is the built-in default skin, index 1 the locally installed Forest, and the
		// server's skins follow.
		assertEquals("默认", items(r).get(0).name);
		assertEquals(MResInfo.STATE_LOCAL, items(r).get(1).state);
		int ocean = indexOf(r, "Ocean");
		assertEquals(MResInfo.STATE_NOT_INSTALLED, items(r).get(ocean).state);

		// Tapping the cell body only opens the picture browser with the item's preview URLs;
		// installing and applying go through the action button.
		grid(r).performItemClick(null, ocean, ocean);
		Intent preview = shadowOf(r).getNextStartedActivity();
		assertEquals(WebPictureBrowserFragment.class.getName(), preview.getComponent().getClassName());
		assertEquals(items(r).get(ocean).previewUrls, preview.getStringArrayListExtra("image_iUrls"));

		// The first tap on the action button downloads and installs. The second tap, once the skin
		// is installed, applies it: it becomes the current skin and its colour goes into
		// ThemeManager.
		action(r, ocean);
		until(() -> items(r).get(ocean).state == MResInfo.STATE_INSTALLED);
		assertTrue(new File(r.skinDir + "Ocean.isk").isFile());
		action(r, ocean);
		assertEquals(ocean, r.currentSkinIndex);
		assertEquals(0xff1e4f7a, ThemeManager.getInstance().textColors[0].iValue);

		// A new screen opened with "1" shows the same installed state and current skin, so both
		// are read back from storage and not kept in the first screen.
		ExtraReader again = open("1");
		int o = indexOf(again, "Ocean");
		assertEquals(MResInfo.STATE_INSTALLED, items(again).get(o).state);
		assertEquals(o, again.currentSkinIndex);
	}

	@Test
	public void oldSkinRefusedAndOnlyOtherSkinsDeleted() throws Exception {
		installForest();
		ExtraReader r = open("1");
		int retro = indexOf(r, "Retro");
		// Retro is offered by the server but refused with the low-version toast, and it stays not
		// installed.
		action(r, retro);
		until(() -> "皮肤版本过低, 无法安装皮肤包".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(MResInfo.STATE_NOT_INSTALLED, items(r).get(retro).state);

		action(r, 1);
		assertEquals(0xff206020, ThemeManager.getInstance().textColors[0].iValue);
		// While Forest is in use, and for the default skin at index 0, a long press only shows a
		// toast and opens no delete dialog.
		longPress(r, 1);
		assertEquals("~该皮肤正在使用,无法删除~", ShadowToast.getTextOfLatestToast());
		longPress(r, 0);
		assertEquals("~默认皮肤不能删除~", ShadowToast.getTextOfLatestToast());

		// Switching back to the default skin frees Forest, so the next long press opens the delete
		// dialog.
		action(r, 0);
		assertEquals(0xff333333, ThemeManager.getInstance().textColors[0].iValue);
		longPress(r, 1);
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
		assertEquals(-1, indexOf(r, "Forest"));
		// Deleting removes the skin from the grid and from the config's skin records.
		assertEquals(-1, Config.GetSkinIdByName("Forest"));
	}

	@Test
	public void serverFailureKeepsInstalledSkinsAndFailsOtherLists() throws Exception {
		installForest();
		String base = System.getProperty("reader.server");
		// Points the server property at an address where the test expects every request to fail.
		System.setProperty("reader.server", "http://127.0.0.1:9");
		try {
			ExtraReader r = open(null);
			// Only the default skin and the locally installed Forest are left, so the skin list
			// still builds without the server.
			assertEquals(2, items(r).size());
			assertEquals("Forest", items(r).get(1).name);
			ExtraReader fonts = Robolectric.buildActivity(ExtraReader.class, new Intent().putExtra("default_intent_key", "2")).setup().get();
			// The font list has nothing to show without the server, and its empty view ends in
			// state 2.
			until(() -> fonts.emptyView.getState() == 2);
		} finally {
			System.setProperty("reader.server", base);
		}
	}

	@Test
	public void fontAndThemeFilesOnDiskAskFirst() throws Exception {
		ExtraReader fonts = open("2");
		// A file already at the font's download path makes the tap ask first; choosing to download
		// again replaces the three-byte file with the server's font.
		File ttf = write(StoragePaths.rootPath + "/.iBook_tmp123/Resource/Ttf/Lydian.ttf", "old");
		grid(fonts).performItemClick(null, 0, 0);
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "重新下载");
		until(() -> "已添加到阅读字体库".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(4336, ttf.length());
		assertEquals("Lydian", Config.GetReadTtfs().get(0).get("name"));

		ExtraReader themes = open("3");
		write(StoragePaths.rootPath + "/.iBook_tmp123/Resource/Theme/Paper.jpg", "img");
		grid(themes).performItemClick(null, 0, 0);
		// The theme image is already on disk, so installing needs no download, and the toast is
		// checked at once without waiting.
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即安装");
		assertEquals("已添加到阅读主题库", ShadowToast.getTextOfLatestToast());
		assertEquals(0xff3a3020, Config.GetReadThemes().get(0).get("textColor"));
		assertEquals(MResInfo.STATE_INSTALLED, items(themes).get(0).state);
	}

	@Test
	public void laterPagesLandInTheGridsList() throws Exception {
		// The data is loaded twice so that the untouched copy can be saved back in finally.
		JSONObject original = ReaderServer.load("resources"), data = ReaderServer.load("resources");
		// Adds 30 type-3 items to the server's data; the first page shows 30 items, and one more
		// call to loadResources brings in the one item left over.
		for (int i = 0; i < 30; i++)
			data.getJSONArray("items").put(new JSONObject().put("id", 100 + i).put("type", 3).put("name", "T" + i));
		ReaderServer.save("resources", data);
		try {
			ExtraReader r = open("3");
			assertEquals(30, items(r).size());
			r.loadResources();
			until(() -> items(r).size() == 31);
		} finally {
			ReaderServer.save("resources", original);
		}
	}
}
