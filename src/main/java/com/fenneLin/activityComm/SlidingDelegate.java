/*
 * Manages a right-side menu overlay over an activity's content: it holds the menu view, whether it
 * is open and the page it shows, and saves and restores both. The host must call onCreate before
 * setContentView (which dereferences the menu), and forward back keys, onPostCreate and
 * onSaveInstanceState.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenneLin.R;

/**
 * The right-hand menu that slides over a SlidingFragmentActivity's content. The menu shows the
 * page it was opened at (args[0] of toggleRightMenu); back closes it.
 */
public final class SlidingDelegate {
	private final Activity activity;
	private View rightMenu;
	private boolean menuShown;
	/**
	 * The index into R.array.right_menu_pages. It keeps its value when a toggle passes no Integer.
	 */
	private int menuPage;

	SlidingDelegate(Activity activity) {
		this.activity = activity;
	}

	void onCreate() {
		rightMenu = LayoutInflater.from(activity).inflate(R.layout.sliding_right_menu, null);
		rightMenu.setVisibility(View.GONE);
	}

	void setContentView(View content) {
		// A view that already has a parent cannot be added again, so the menu is removed from any
		// earlier parent first.
		ViewGroup parent = (ViewGroup) rightMenu.getParent();
		if (parent != null)
			parent.removeView(rightMenu);
		// The content's parent must be a FrameLayout for this cast and for the right-gravity
		// layout parameters.
		FrameLayout root = (FrameLayout) content.getParent();
		// The menu is four fifths of the screen width: for example, 1080 px gives 864.
		root.addView(rightMenu, new FrameLayout.LayoutParams(
				activity.getResources().getDisplayMetrics().widthPixels * 4 / 5,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
	}

	View findViewById(int id) {
		return rightMenu.findViewById(id);
	}

	boolean onKeyDown(int keyCode) {
		if (keyCode == KeyEvent.KEYCODE_BACK && menuShown) {
			// Closes with the current page, so the page does not change.
			toggleRightMenu(new Object[] { menuPage });
			return true;
		}
		return false;
	}

	void onPostCreate(Bundle savedInstanceState) {
		// A fresh delegate starts closed, so this single toggle reopens the menu at the saved
		// page.
		if (savedInstanceState != null && savedInstanceState.getBoolean("right_menu_shown"))
			toggleRightMenu(new Object[] { savedInstanceState.getInt("right_menu_page") });
	}

	void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("right_menu_shown", menuShown);
		outState.putInt("right_menu_page", menuPage);
	}

	/** Opens the menu at the page args[0] names, or closes it when it is open. */
	public void toggleRightMenu(Object[] args) {
		// Flips first, so the same call both opens and closes; a page passed while closing is
		// still stored.
		menuShown = !menuShown;
		if (args.length > 0 && args[0] instanceof Integer)
			menuPage = (Integer) args[0];
		// Indices past the array end show the last title: for example, page 5 with 3 titles shows
		// index 2.
		String[] pages = activity.getResources().getStringArray(R.array.right_menu_pages);
		((TextView) rightMenu.findViewById(R.id.right_menu_title))
				.setText(pages[Math.min(menuPage, pages.length - 1)]);
		rightMenu.setVisibility(menuShown ? View.VISIBLE : View.GONE);
	}

	public boolean isRightMenuShown() {
		return menuShown;
	}
}
