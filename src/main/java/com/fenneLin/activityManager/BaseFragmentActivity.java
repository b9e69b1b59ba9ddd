package com.fenneLin.activityManager;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's screens that host fragments.
 */
public class BaseFragmentActivity extends FragmentActivity {
	public void applyTheme() {
	}
}
