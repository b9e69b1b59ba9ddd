/*
 * Empty base for the app's plain screens, which subclasses extend.
 */
package com.fenneLin.activityManager;

import android.app.Activity;

/**
 * Base of the app's plain screens; applyTheme re-colours a screen for the current theme.
 */
public class BaseActivity extends Activity {
	public void applyTheme() {
	}
}
