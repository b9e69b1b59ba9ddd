/*
 * Robolectric tests of the user details page: the name sheet, the age tags, the delayed keyboard
 * and the share dialog, plus the WeChat share on the assistant entry screen. Each test builds a
 * fresh activity and reaches dialogs through ShadowDialog.getLatestDialog, pressing dialog buttons
 * by their text. InforSyn is a shared singleton, so the first test sets the stored user before it
 * opens the page.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.syn.InforSyn;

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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user's details page and the assistant entry's WeChat share. */
@RunWith(RobolectricTestRunner.class)
public class UserDetailTest {
	private static Activity_UserDetail start() {
		return Robolectric.buildActivity(Activity_UserDetail.class, new Intent()).setup().get();
	}

	@Test
	public void emptyNameKeepsSheetOpenAndANameIsSubmittedAndShown() {
		// User id "7" with the old name "旧名", set before the page is built so that the page starts
		// from this user.
		InforSyn.getInstance().setUser("7", "旧名", "");
		Activity_UserDetail a = start();
		a.findViewById(R.id.user_detail_name).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		// The name sheet's text field has the id et_line_spacing.
		EditText input = (EditText) sheet.findViewById(R.id.et_line_spacing);
		input.setText("");
		sheet.findViewById(R.id.btn_right).performClick();
		// An empty name keeps the sheet open and leaves the stored name unchanged.
		assertTrue(sheet.isShowing());
		assertEquals("旧名", InforSyn.getInstance().getUser().getUserName());
		input.setText("新名");
		sheet.findViewById(R.id.btn_right).performClick();
		assertFalse(sheet.isShowing());
		assertEquals("新名", ((TextView) a.findViewById(R.id.user_detail_name)).getText().toString());
		assertEquals("新名", InforSyn.getInstance().getUser().getUserName());
		// A rename changes only the name; the user id is kept.
		assertEquals("7", InforSyn.getInstance().getUser().getUserId());
	}

	@Test
	public void numberTagIsSelectedAloneAndGivesItsNumber() {
		Activity_UserDetail a = start();
		// Tags are found by their text, since the page builds them as children of
		// user_detail_tags.
		TextView t25 = find(a, "25岁"), t40 = find(a, "40岁");
		t25.performClick();
		assertEquals(25, a.selectedNumber);
		t40.performClick();
		assertEquals(40, a.selectedNumber);
		// Choosing 40 deselects 25, so only one number tag is selected at a time.
		assertTrue(t40.isSelected());
		assertFalse(t25.isSelected());
	}

	/**
	 * Scans the tag group's children by their text and fails the test with that text when none
	 * matches; every child must be a TextView or the cast throws.
	 */
	private static TextView find(Activity_UserDetail a, String text) {
		android.view.ViewGroup tags = (android.view.ViewGroup) a.findViewById(R.id.user_detail_tags);
		for (int i = 0; i < tags.getChildCount(); i++)
			if (((TextView) tags.getChildAt(i)).getText().toString().equals(text))
				return (TextView) tags.getChildAt(i);
		throw new AssertionError(text);
	}

	@Test
	public void focusingNameInputShowsKeyboardAfter200ms() {
		Activity_UserDetail a = start();
		a.findViewById(R.id.user_detail_name).performClick();
		EditText input = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_line_spacing);
		InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The focus listener is called directly rather than by moving focus to the field.
		input.getOnFocusChangeListener().onFocusChange(input, true);
		// Hidden at 150 ms and shown by 210 ms, so the keyboard waits about 200 ms after focus
		// before it opens.
		idle(150);
		assertFalse(shadowOf(imm).isSoftInputVisible());
		idle(60);
		assertTrue(shadowOf(imm).isSoftInputVisible());
	}

	@Test
	public void shareDialogStartsShareOrSharesDownloadAddressWithIcon() {
		Activity_UserDetail a = start();
		a.findViewById(R.id.user_detail_share).performClick();
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "分享");
		// "分享" wraps a plain send intent in the system chooser, with the download address as its
		// text.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(OnlineParams.iShareDownloadUrl, send.getStringExtra(Intent.EXTRA_TEXT));
		a.findViewById(R.id.user_detail_share).performClick();
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "分享下载地址");
		// "分享下载地址" skips the chooser and sends to the WeChat package directly, adding a thumbnail
		// under the "thumb" extra.
		Intent wx = shadowOf(a).getNextStartedActivity();
		assertEquals("com.tencent.mm", wx.getPackage());
		assertTrue(wx.getStringExtra(Intent.EXTRA_TEXT).endsWith(OnlineParams.iShareDownloadUrl));
		assertNotNull(wx.getParcelableExtra("thumb"));
	}

	@Test
	public void assistantSharesFollowPageToWeChatOnlyWhenInstalled() {
		Activity_AssistantEntry a = Robolectric.buildActivity(Activity_AssistantEntry.class, new Intent()).setup().get();
		a.findViewById(R.id.assistant_wechat).performClick();
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "分享到微信");
		// With no WeChat package installed, the share only shows this toast and starts nothing.
		assertEquals("您还没装微信或者版本太低，请安装新版本", ShadowToast.getTextOfLatestToast());
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		// Registering a package named com.tencent.mm is enough for the screen to treat WeChat as
		// installed.
		shadowOf(a.getPackageManager()).installPackage(wechat);
		a.findViewById(R.id.assistant_wechat).performClick();
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "分享到微信");
		Intent wx = shadowOf(a).getNextStartedActivity();
		assertEquals("com.tencent.mm", wx.getPackage());
		assertTrue(wx.getStringExtra(Intent.EXTRA_TEXT).contains("mp.weixin.qq.com"));
	}
}
