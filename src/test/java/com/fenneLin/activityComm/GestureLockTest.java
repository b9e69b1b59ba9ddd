/*
 * Tests SetPasswordActivity, the pattern lock, opened with a state in "default_intent_key" and a
 * mode in "default_intent_key2". Patterns are drawn with real touch events over a 3 by 3 grid. A
 * pattern is stored as DensityUtils.digest of its point indexes joined into a string, under
 * "syspref_usertoken_v4". The tests also follow the lock into Splash (request code 8),
 * EmergencyLockActivity (request code 200) and LockSetting, feeding results back by hand.
 * ShadowActivityIntent takes the next activity started for a result and keeps its intent and
 * request code.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.fenneLin.R;
import com.fenneLin.config.Config;
import com.fenneLin.utils.DensityUtils;
import com.fenneLin.views.LocusPassWordView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.fenneLin.TestSupport.click;
import static com.fenneLin.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gesture lock: setting a pattern, unlocking at launch, and the pages it leads to. */
@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {
	private static SetPasswordActivity lock(int state, int mode) {
		Intent i = new Intent().putExtra("default_intent_key", state).putExtra("default_intent_key2", mode);
		return Robolectric.buildActivity(SetPasswordActivity.class, i).setup().get();
	}

	/** Draws the pattern through the points (0 to 8) with real touch events. */
	private static void draw(SetPasswordActivity a, int... points) {
		LocusPassWordView v = (LocusPassWordView) a.findViewById(R.id.locusPallView);
		// The grid is a square whose cell is a third of the smaller side, centred in the view. For
		// a 300 by 400 view the cell is 100 and the grid starts at y 50, so point 4 is touched at
		// (150, 200).
		float cell = Math.min(v.getWidth(), v.getHeight()) / 3f;
		long t = SystemClock.uptimeMillis();
		// The loop runs once more than there are points: the extra pass repeats the last point as
		// ACTION_UP. So points 0,1,2 give DOWN at 0, MOVE at 1, MOVE at 2 and UP at 2.
		for (int k = 0; k <= points.length; k++) {
			int p = points[Math.min(k, points.length - 1)];
			float x = (v.getWidth() - cell * 3) / 2 + cell * (p % 3 + 0.5f);
			float y = (v.getHeight() - cell * 3) / 2 + cell * (p / 3 + 0.5f);
			int action = k == 0 ? MotionEvent.ACTION_DOWN : k == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Event times go up by one millisecond per step, so the events stay in order.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + k, action, x, y, 0));
		}
	}

	@Test
	public void settingNeedsSamePatternTwiceThenOffersEmergencyCode() {
		SetPasswordActivity a = lock(2, 0);
		// The first pattern only asks for a repeat, and a different second pattern saves nothing.
		// The first pattern is still kept, because drawing 0,1,2 again completes the setting.
		draw(a, 0, 1, 2);
		assertEquals("请再次输入密码", ShadowToast.getTextOfLatestToast());
		draw(a, 0, 4, 8);
		assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
		assertFalse(Config.ContainKey("syspref_usertoken_v4"));
		draw(a, 0, 1, 2);
		assertEquals(DensityUtils.digest("012"), Config.GetString("syspref_usertoken_v4", ""));
		assertEquals(2, Config.GetInt("syspref_usertoken_type", 0));
		// Accepting the dialog opens the emergency-code screen for result 200, with 4 in its state
		// extra.
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即设置");
		ShadowActivityIntent started = new ShadowActivityIntent(a);
		assertEquals(EmergencyLockActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(200, started.requestCode);
		assertEquals(4, started.intent.getIntExtra("default_intent_key", -1));
	}

	@Test
	public void unlockAtLaunchReturnsOkToSplashOnlyForRightPattern() {
		Config.PutString("syspref_usertoken_v4", DensityUtils.digest("3456"));
		// With the wizard marked as done, Splash finds a stored pattern and opens the lock for
		// request code 8.
		Config.PutBoolean("select_user_tags", true);
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		ShadowActivityIntent toLock = new ShadowActivityIntent(splash);
		assertEquals(8, toLock.requestCode);
		SetPasswordActivity a = Robolectric.buildActivity(SetPasswordActivity.class, toLock.intent).setup().get();
		draw(a, 0, 1, 2);
		assertFalse(a.isFinishing());
		// The wrong pattern leaves the lock open. The right four-point pattern finishes it with
		// RESULT_OK.
		draw(a, 3, 4, 5, 6);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// The result is delivered to Splash by hand; Splash then opens the main screen after its
		// delay.
		splash.onActivityResult(8, Activity.RESULT_OK, null);
		idle(2000);
		assertEquals(MainSlidingActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void forgetOpensEmergencyCodeWhichRemovesPattern() {
		Config.PutString("syspref_usertoken_v4", DensityUtils.digest("012"));
		Config.PutString("syspref_pincode", "2468");
		SetPasswordActivity a = lock(0, 2);
		// The forget button opens the emergency-code screen with state 0.
		a.findViewById(R.id.id_start_forget).performClick();
		ShadowActivityIntent started = new ShadowActivityIntent(a);
		assertEquals(0, started.intent.getIntExtra("default_intent_key", -1));
		EmergencyLockActivity e = Robolectric.buildActivity(EmergencyLockActivity.class, started.intent).setup().get();
		// A wrong code keeps the screen open. The stored PIN returns OK and sets the pattern to an
		// empty string, not removing the key.
		e.codeEdit.setText("1111");
		e.confirmButton.performClick();
		assertFalse(e.isFinishing());
		e.codeEdit.setText("2468");
		e.confirmButton.performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
		assertEquals("", Config.GetString("syspref_usertoken_v4", null));
		a.onActivityResult(200, Activity.RESULT_OK, null);
		assertEquals("密码已取消", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mode5OpensLockSettingAfterVerifying() {
		Config.PutString("syspref_usertoken_v4", DensityUtils.digest("0123"));
		// Mode 5 checks the stored pattern and then opens LockSetting, where the lock item sets
		// the lock type to 3.
		SetPasswordActivity a = lock(2, 5);
		draw(a, 0, 1, 2, 3);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(LockSetting.class.getName(), next.getComponent().getClassName());
		LockSetting s = Robolectric.buildActivity(LockSetting.class, next).setup().get();
		s.pageLock.performClick();
		assertEquals(3, Config.GetInt("syspref_usertoken_type", 0));
	}

	@Test
	public void backAtLaunchLockClosesAppAndInSetupReturnsOk() {
		Config.PutString("syspref_usertoken_v4", DensityUtils.digest("012"));
		SetPasswordActivity a = lock(0, 2);
		// On the launch lock (state 0) back finishes the activity. During setting (state 2) back
		// finishes with RESULT_OK. Both calls pass a null KeyEvent.
		a.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		assertTrue(a.isFinishing());
		SetPasswordActivity b = lock(2, 0);
		b.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
	}

	/** The activity last started for result. */
	private static final class ShadowActivityIntent {
		final Intent intent;
		final int requestCode;

		ShadowActivityIntent(Activity a) {
			// Taking the entry removes it from the shadow's queue, so each launch can be read only
			// once.
			org.robolectric.shadows.ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
			intent = r.intent;
			requestCode = r.requestCode;
		}
	}
}
