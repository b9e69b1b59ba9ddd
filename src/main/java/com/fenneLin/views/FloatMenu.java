/*
 * Holds two icon views and one click listener, all assigned from outside. Callers set plusIcon,
 * textIcon and the listener before init, which wires them and sets their first visibility.
 */
package com.fenneLin.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * The floating buttons over a list: plusIcon and textIcon, both handed to one click listener.
 * show and hide make them appear or disappear (a list hides them while it scrolls).
 */
public class FloatMenu {
	/** The menu's look; 1 the two round icons of the topic pages. */
	public int style;
	public ImageView plusIcon;
	public ImageView textIcon;
	private final boolean shown;
	private View.OnClickListener listener;

	/** shown: whether the icons are visible once init has run. */
	public FloatMenu(Context context, boolean shown) {
		this.shown = shown;
	}

	public void setOnMenuClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	/** Hands the icons' clicks to the listener and shows or hides them as made. */
	public void init() {
		// The listener is copied onto the icons here, so one set after init reaches them only if
		// init runs again.
		plusIcon.setOnClickListener(listener);
		textIcon.setOnClickListener(listener);
		if (shown)
			show();
		else
			hide();
	}

	public void show() {
		plusIcon.setVisibility(View.VISIBLE);
		textIcon.setVisibility(View.VISIBLE);
	}

	public void hide() {
		// INVISIBLE keeps the icons' space in the layout, unlike GONE.
		plusIcon.setVisibility(View.INVISIBLE);
		textIcon.setVisibility(View.INVISIBLE);
	}
}
