/*
 * Empty base for fragment-hosting screens. BaseFragment casts its host to this type.
 */
package com.fenneLin.activityManager;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's screens that host fragments.
 */
public class BaseFragmentActivity extends FragmentActivity {
	/**
	 * An empty hook that subclasses override to re-colour the screen.
	 */
	public void applyTheme() {
	}

	/** Opens the screen's right menu at the page args[0] names, or closes it; none here. */
	public void toggleRightMenu(Object[] args) {
	}
}
