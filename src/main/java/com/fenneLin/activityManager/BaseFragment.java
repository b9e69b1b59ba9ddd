/*
 * Base for the app's support-library fragments. onAttach stores the host twice: once as a
 * BaseFragmentActivity for app calls and once as a Context. The remaining hooks are empty defaults
 * that subclasses override, and the host calls them for theme, visibility, portrait and key
 * events.
 */
package com.fenneLin.activityManager;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments; activity is the host once attached.
 */
public class BaseFragment extends Fragment {
	public BaseFragmentActivity activity;
	/** The fragment's view, as onCreateView made it. */
	protected View rootView;
	/** The host, as a context. */
	public Context context;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This cast throws ClassCastException when the host is not a BaseFragmentActivity, so
		// every host of these fragments must extend that class.
		this.activity = (BaseFragmentActivity) activity;
		this.context = activity;
	}

	/** The theme changed; isMajor when the whole screen is redrawn anyway. */
	public void onThemeChanged(boolean isMajor) {
	}

	/**
	 * rootView stays null until a subclass assigns it. Callers check this before touching views
	 * that may not exist yet.
	 */
	public boolean isViewCreated() {
		return rootView != null;
	}

	/** The host shows this fragment's page. */
	public void onFragmentShown() {
	}

	/** The fragment is shown or hidden; also called when its theme may have changed. */
	public void onVisibilityChanged(boolean show) {
	}

	/** The user's portrait changed. */
	public void refreshPortrait() {
	}

	/** A key the host hands on first; true when the fragment used it. */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// By default no key is used, so the host goes on to handle it itself.
		return false;
	}
}
