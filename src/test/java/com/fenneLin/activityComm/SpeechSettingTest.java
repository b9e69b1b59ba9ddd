/*
 * Checks the read-aloud settings screen against the Config.ReaderSec fields and the stored config
 * keys behind them. Switch taps change the ReaderSec fields at once but reach storage only when
 * the activity pauses, so one test pauses before Config.reset() and reads the keys back. The
 * filter tests open the sheet through its row and act on the latest dialog. The engine-row test
 * registers a settings activity on the shadow PackageManager.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;

import com.fenneLin.R;
import com.fenneLin.config.Config;
import com.fenneLin.views.CustomSingleChoice;
import com.iflytek.cloud.SpeechEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.fenneLin.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The read-aloud settings: switches, the text filter sheet, and the engine row. */
@RunWith(RobolectricTestRunner.class)
public class SpeechSettingTest {
	/**
	 * A null mode leaves the extra out entirely, which hides the engine row; passing 1 shows it.
	 */
	private static ActivityController<SpeechSetting> start(Integer mode) {
		Intent i = new Intent();
		if (mode != null)
			i.putExtra("default_intent_key", mode);
		return Robolectric.buildActivity(SpeechSetting.class, i).setup();
	}

	@Test
	public void switchesStartStoredAndTapIsStoredWhenLeaving() {
		// Saving and then resetting makes the stored false the value the screen reads when it
		// starts.
		Config.ReaderSec.iTtsAutoStopWhenUnplug = false;
		Config.Save();
		Config.reset();
		ActivityController<SpeechSetting> c = start(null);
		SpeechSetting a = c.get();
		// The unplug switch starts unchecked from the stored value, while the hangup-resume switch
		// starts checked.
		assertFalse(((CustomSingleChoice) a.findViewById(R.id.atv_sp_title)).isChecked());
		assertTrue(((CustomSingleChoice) a.findViewById(R.id.atv_ss_title)).isChecked());
		a.findViewById(R.id.atv_ss_title).performClick();
		a.findViewById(R.id.atv_sst_title).performClick();
		// Taps update ReaderSec at once: hangup resume turns off, timer-once turns on, and unplug
		// is left untouched.
		assertFalse(Config.ReaderSec.iTtsAutoResumeWhenHangup);
		assertTrue(Config.ReaderSec.iTtsTimeQuitOnlyOne);
		assertFalse(Config.ReaderSec.iTtsAutoStopWhenUnplug);
		// The keys are read back only after pause and a reset from storage. Each GetBoolean
		// default is the opposite of the expected value, so a key that was never saved fails the
		// check.
		c.pause();
		Config.reset();
		assertFalse(Config.GetBoolean("tts_resume_hangup", true));
		assertTrue(Config.GetBoolean("tts_timer_once", false));
	}

	/**
	 * et_line_spacing is the text field of the filter sheet.
	 */
	private static EditText openFilter(SpeechSetting a) {
		a.findViewById(R.id.atv_filter_title).performClick();
		return (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_line_spacing);
	}

	@Test
	public void filterConfirmStoresTextAsTypedAndHandsItToEngine() {
		Config.ReaderSec.iTtsFilterChars = "啊,呢";
		SpeechSetting a = start(null).get();
		EditText et = openFilter(a);
		assertEquals("啊,呢", et.getText().toString());
		// Leading and inner spaces are kept exactly as typed, both in ReaderSec and in the
		// engine's filter.
		et.setText(" 的 ,了");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
		assertEquals(" 的 ,了", Config.ReaderSec.iTtsFilterChars);
		assertEquals(" 的 ,了", SpeechEngine.getInstance().getFilter());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// An empty entry is stored as empty rather than ignored.
		openFilter(a).setText("");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
		assertEquals("", Config.ReaderSec.iTtsFilterChars);
	}

	@Test
	public void filterSheetDismissedOtherwiseChangesNothing() {
		Config.ReaderSec.iTtsFilterChars = "啊";
		SpeechSetting a = start(null).get();
		openFilter(a).setText("变");
		Dialog d = ShadowDialog.getLatestDialog();
		// cancel() dismisses without confirming; after idle lets it run, the typed text is
		// discarded and the stored filter stays as it was.
		d.cancel();
		idle(10);
		assertFalse(d.isShowing());
		assertEquals("啊", Config.ReaderSec.iTtsFilterChars);
	}

	@Test
	public void engineRowShowsOnlyWithKeyAndOpensSystemSettingsOrToasts() {
		assertEquals(View.GONE, start(null).get().findViewById(R.id.atv_tts_intent_title).getVisibility());
		SpeechSetting a = start(1).get();
		a.findViewById(R.id.atv_tts_intent_title).performClick();
		// With no activity able to handle the TTS settings action, the tap shows only a toast.
		assertEquals("~找不到系统语音设置~", ShadowToast.getTextOfLatestToast());
		// Registering an activity with a DEFAULT-category filter for that action lets the intent
		// resolve, so the next tap starts it.
		ComponentName tts = new ComponentName("com.android.settings", "Tts");
		shadowOf(a.getPackageManager()).addActivityIfNotPresent(tts);
		IntentFilter filter = new IntentFilter("com.android.settings.TTS_SETTINGS");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(a.getPackageManager()).addIntentFilterForActivity(tts, filter);
		a.findViewById(R.id.atv_tts_intent_title).performClick();
		assertEquals("com.android.settings.TTS_SETTINGS", shadowOf(a).getNextStartedActivity().getAction());
	}
}
