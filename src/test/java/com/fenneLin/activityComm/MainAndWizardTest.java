/*
 * Tests MainSlidingActivity's tab and right-menu handling, the lock screen closing over a running
 * main screen, and the wizard. The wizard moves a tag between two grids with an animation and
 * stores the choice before opening the main screen.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.config.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.fenneLin.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen and the first-run wizard. */
@RunWith(RobolectricTestRunner.class)
public class MainAndWizardTest {
	@Test
	public void mainKeepsItsTabAndTogglesRightMenu() {
		MainSlidingActivity m = Robolectric.buildActivity(MainSlidingActivity.class,
				new Intent().putExtra("currenttab", 2)).setup().get();
		// The tab from the intent is shown and saved as "last_index"; clicking another tab saves
		// the new index.
		assertEquals(2, m.currentTab);
		assertEquals(2, Config.GetInt("last_index", 0));
		m.tabBar.getChildAt(1).performClick();
		assertEquals(1, Config.GetInt("last_index", 0));
		View menu = m.findViewById(R.id.right_menu_title);
		// The array passed in picks which right menu opens; 4 shows the menu checked below.
		m.toggleRightMenu(new Object[] { 4 });
		assertTrue(menu.isShown());
		assertEquals("订阅书吧", ((TextView) menu).getText().toString());
		// Back is consumed while the menu is open, and it closes the menu without leaving the
		// screen.
		assertTrue(m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(menu.isShown());
	}

	@Test
	public void lockBackReturnsToLiveMainScreen() {
		MainSlidingActivity m = Robolectric.buildActivity(MainSlidingActivity.class).setup().get();
		// The pattern is stored after the main screen is up, so the lock opens with no extras;
		// back then finishes only the lock.
		Config.PutString("syspref_usertoken_v4", "x");
		SetPasswordActivity lock = Robolectric.buildActivity(SetPasswordActivity.class).setup().get();
		lock.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(lock.isFinishing());
		assertFalse(m.isFinishing());
	}

	@Test
	public void wizardMovesTagsAndStoresChoice() {
		WizardLocal w = Robolectric.buildActivity(WizardLocal.class).setup().get();
		w.findViewById(R.id.wizard_start).performClick();
		Intent next = shadowOf(w).getNextStartedActivity();
		Activity_UserTags t = Robolectric.buildActivity(Activity_UserTags.class, next).setup().get();
		assertFalse(t.doneButton.isEnabled());
		int others = t.otherTagsGrid.getAdapter().getCount();
		String first = (String) t.otherTagsGrid.getAdapter().getItem(0);
		// The tag leaves the other grid within 100 ms, but it shows in the user grid only after
		// the animation has finished, about 600 ms in all.
		t.otherTagsGrid.performItemClick(t.otherTagsGrid.getChildAt(0), 0, 0);
		idle(100);
		assertEquals(others - 1, t.otherTagsGrid.getAdapter().getCount());
		idle(500);
		assertFalse(t.isAnimating);
		assertEquals(first, t.userTagsGrid.getAdapter().getItem(0));
		assertTrue(t.doneButton.isEnabled());
		// Done stores the chosen tag, marks the wizard as done and opens the main screen.
		t.doneButton.performClick();
		assertEquals(first, Config.GetString("user_tags", ""));
		assertTrue(Config.GetBoolean("select_user_tags", false));
		assertEquals(MainSlidingActivity.class.getName(),
				shadowOf(t).getNextStartedActivity().getComponent().getClassName());
	}
}
