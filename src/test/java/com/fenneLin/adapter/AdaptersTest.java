/*
 * Tests of the list adapters. FixedItemAdapter wraps a GalleryTitleAdapter to move, add and remove
 * items and to report which positions can be dragged, dropped or highlighted. ForumGridAdapter
 * wraps the gallery titles and the option rows. ImageListAdapter loads pictures from a path or a
 * resource. A listener counts the fixed adapter's events in events, where index 0 counts data
 * changes and index 1 counts finished drags. Night mode is a static setting, so it is reset after
 * every test.
 */
package com.fenneLin.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.config.Config;
import com.fenneLin.model.ImageItem;
import com.fenneLin.utils.ThemeManager;
import com.fenneLin.views.MyGallery;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.fenneLin.TestSupport.idle;
import static com.fenneLin.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The list adapters: reordering, gallery titles, the image list and the option rows. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
	/**
	 * JUnit makes a new instance for each test, so each test gets its own activity, parent and
	 * event counts.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final FrameLayout parent = new FrameLayout(activity);
	private final int[] events = new int[2];

	@After
	public void dayMode() {
		Config.ReaderSec.iNightmode = false;
	}

	private FixedItemAdapter fixed(List<String> list) {
		FixedItemAdapter adapter = new FixedItemAdapter(new GalleryTitleAdapter(activity, list, new MyGallery(activity)),
				new int[] { R.layout.gallery_title_item }, new int[0]);
		adapter.setChangeListener(new DataChangeListener() {
			public void onDataChanged() { events[0]++; }
			public void onDragFinished() { events[1]++; }
		});
		return adapter;
	}

	@Test
	public void reordersAddsAndRemovesTheSelected() {
		List<String> list = new ArrayList<>(Arrays.asList("A", "B", "C", "D"));
		FixedItemAdapter adapter = fixed(list);
		// moveItem(0, 2) takes A out and puts it at index 2: A B C D becomes B C A D.
		adapter.moveItem(0, 2);
		assertEquals(Arrays.asList("B", "C", "A", "D"), list);
		// moveItem(3, 1) takes D from the end to index 1: B C A D becomes B D C A.
		adapter.moveItem(3, 1);
		assertEquals(Arrays.asList("B", "D", "C", "A"), list);
		adapter.addItem("E");
		// The two moves and the add each fire one data change, three in all.
		assertEquals(3, events[0]);
		adapter.setSelectedPosition(1);
		View row = adapter.getView(1, null, parent);
		assertEquals("D", ((TextView) row).getText().toString());
		assertTrue(row.isSelected());
		// Removing the selected item takes out D at position 1 and clears the selection to -1, and
		// the count stays at 3, so this removal fires no data change.
		adapter.removeSelected();
		assertEquals(Arrays.asList("B", "C", "A", "E"), list);
		assertEquals(3, events[0]);
		assertEquals(-1, adapter.selectedPosition);
		adapter.notifyDragEnd();
		assertEquals(1, events[1]);
		// Position 0 cannot be dragged, while the last position still takes drops.
		assertFalse(adapter.canDragAt(0));
		assertTrue(adapter.canDropAt(3));
	}

	@Test
	public void ignoresBadMovesAndHighlightsHoverOnlyUnlocked() {
		List<String> list = new ArrayList<>(Arrays.asList("A", "B", "C"));
		FixedItemAdapter adapter = fixed(list);
		// An index past the end (3 in a list of 3) and a move onto the same place are both
		// ignored, and neither fires an event.
		adapter.moveItem(0, 3);
		adapter.moveItem(1, 1);
		assertEquals(Arrays.asList("A", "B", "C"), list);
		assertEquals(0, events[0]);
		assertTrue(adapter.isHighlighted(1));
		// Locking turns off the hover highlight at 1 and at 2.
		adapter.setLocked(true);
		assertFalse(adapter.isHighlighted(1));
		assertFalse(adapter.isHighlighted(2));
		// With the last item no longer movable, position 2 is highlighted again even while the
		// adapter is locked.
		adapter.setLastItemMovable(false);
		assertTrue(adapter.isHighlighted(2));
	}

	@Test
	public void currentGalleryTitleIsLargerInTheSecondColour() {
		MyGallery gallery = new MyGallery(activity);
		activity.setContentView(gallery);
		gallery.setAdapter(new ForumGridAdapter(
				new GalleryTitleAdapter(activity, Arrays.asList("One", "Two", "Three"), gallery), R.layout.gallery_title_item));
		gallery.setSelection(1);
		idle(100);
		TextView current = (TextView) gallery.getSelectedView();
		TextView other = (TextView) gallery.getChildAt(0);
		assertEquals("Two", current.getText().toString());
		// The selected title is drawn at 20 px in textColors[4], and the others at 16 px in
		// textColors[3].
		assertEquals(20f, current.getTextSize(), 0.01f);
		assertEquals(16f, other.getTextSize(), 0.01f);
		ThemeManager theme = ThemeManager.getInstance();
		assertEquals(theme.textColors[4].iValue, current.getCurrentTextColor());
		assertEquals(theme.textColors[3].iValue, other.getCurrentTextColor());
	}

	@Test
	public void imageListLoadsAddressesAndResources() throws Exception {
		// A real picture file from the project's resources, so the loader has a readable path to
		// decode.
		String path = new File("src/main/res/drawable/user_icon.png").getAbsolutePath();
		ImageListAdapter adapter = new ImageListAdapter(activity,
				Arrays.asList(new ImageItem(path), new ImageItem(R.drawable.home_search)));
		final ImageView loaded = (ImageView) adapter.getView(0, null, parent);
		final Drawable placeholder = loaded.getDrawable();
		// The view first shows ImageItem's default picture and keeps the path under the
		// imageloader_uri tag; the loaded picture replaces the default later.
		assertEquals(ImageItem.defaultImageRes, shadowOf(placeholder).getCreatedFromResId());
		assertEquals(path, loaded.getTag(R.id.imageloader_uri));
		until(() -> loaded.getDrawable() != placeholder);
		ImageView res = (ImageView) adapter.getView(1, null, parent);
		// A resource item is set straight from its id, without the default picture in between.
		assertEquals(R.drawable.home_search, shadowOf(res.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void imageListInNightModeUsesNightBackground() {
		Config.ReaderSec.iNightmode = true;
		// With no picture, the night-mode view shows no drawable, only the night background.
		ImageListAdapter adapter = new ImageListAdapter(activity, Arrays.asList(new ImageItem(null)));
		ImageView view = (ImageView) adapter.getView(0, null, parent);
		assertNull(view.getDrawable());
		assertEquals(R.drawable.image_item_night_bg, shadowOf(view.getBackground()).getCreatedFromResId());
	}

	/**
	 * Takes key and value pairs in turn; an odd number of arguments throws
	 * ArrayIndexOutOfBoundsException, and a key that is not a String throws ClassCastException.
	 */
	private static Map<String, Object> options(Object... pairs) {
		Map<String, Object> map = new HashMap<>();
		for (int i = 0; i < pairs.length; i += 2)
			map.put((String) pairs[i], pairs[i + 1]);
		return map;
	}

	@Test
	public void optionRowHidesMissingOptionsAndHandsOnTheCode() {
		// Row 0 has options 1, 2 and 4 and a highlight flag, while row 1 has options 1 and 3.
		List<Map<String, Object>> rows = Arrays.asList(
				options("item1", "Top", "op1", 11, "item2", "Two", "op2", 12, "item4", "Four", "op4", 14, "highlight", false),
				options("item1", "Plain", "op1", 21, "item3", "Three", "op3", 23));
		OptionListAdapter options = new OptionListAdapter(activity, rows);
		final int[] code = { 0 };
		options.setOnOptionClickListener(c -> code[0] = c);
		ForumGridAdapter list = new ForumGridAdapter(options, R.layout.option_list_item);
		View row = list.getView(0, null, parent);
		assertEquals(-2725599, ((TextView) row.findViewById(R.id.option_item1)).getCurrentTextColor());
		// Row 0 has no option 3, so that option and divider2 are hidden, while divider3 beside
		// option 4 stays.
		assertEquals(View.GONE, row.findViewById(R.id.option_item3).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.option_divider2).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.option_divider3).getVisibility());
		row.findViewById(R.id.option_item4).performClick();
		// A click passes the option's code (op4 = 14) on to the listener.
		assertEquals(14, code[0]);
		// Rebinding the same view to row 1 must restore what row 0 hid and hide what row 1 lacks,
		// and it also changes option 1's colour.
		assertNotNull(list.getView(1, row, parent));
		assertEquals(-11776948, ((TextView) row.findViewById(R.id.option_item1)).getCurrentTextColor());
		assertEquals(View.VISIBLE, row.findViewById(R.id.option_item3).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.option_item2).getVisibility());
		row.findViewById(R.id.option_item1).performClick();
		assertEquals(21, code[0]);
	}
}
