/*
 * Shares the text passed as "wbcontent" through ShareSdk and returns at once. The caller's result
 * tells whether ShareSdk accepted the share.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.os.Bundle;

import sharesdk.ShareSdk;

/**
 * Shares the text "wbcontent" to Weibo through its SDK and finishes, RESULT_OK when it was handed
 * on.
 */
public class WBShareActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean sent = ShareSdk.send(this, "com.sina.weibo", "新浪微博", "weibo", null, null,
				getIntent().getStringExtra("wbcontent"), null, null, -1);
		// Finishes in onCreate in either case, so this activity never stays on screen.
		setResult(sent ? RESULT_OK : RESULT_CANCELED);
		finish();
	}
}
