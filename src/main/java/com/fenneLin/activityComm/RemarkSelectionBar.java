/*
 * Keeps one selection bar at a time, shared across the app, as a bottom overlay on an activity's
 * content view. It tracks the selected and total counts and sends each button tap to one
 * SelectionBarListener as an action code. Call order: show creates the bar and clears the
 * listener, then setActions adds the buttons and the listener, then the count setters refresh the
 * labels.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.utils.DensityUtils;

import java.util.List;
import java.util.Map;

/**
 * The bar at the bottom of a screen in edit mode: cancel, select all or clear all, the count
 * selected of the total, and action buttons ("text", "image", "color"). setSelectedCount takes
 * Integer.MAX_VALUE as one more and Integer.MIN_VALUE as one less.
 */
public final class RemarkSelectionBar {
	/**
	 * Static, so a second show, even from another activity, replaces the first bar.
	 */
	private static View bar;
	private static int selectedCount, totalCount;
	/**
	 * Cleared by dismiss and by show; taps do nothing until setActions sets it again.
	 */
	private static SelectionBarListener listener;

	/**
	 * One listener serves the fixed buttons and every action button; it tells them apart by view
	 * id and tag.
	 */
	private static final View.OnClickListener CLICKS = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (listener == null)
				return;
			// For example, with 5 of 5 selected, "select all" sends Integer.MIN_VALUE (clear all);
			// with 2 of 5 it sends Integer.MAX_VALUE. Any other view is an action button, and its
			// tag is its index.
			if (v.getId() == R.id.selection_cancel)
				listener.onSelectionAction(-1);
			else if (v.getId() == R.id.selection_all)
				listener.onSelectionAction(selectedCount >= totalCount ? Integer.MIN_VALUE : Integer.MAX_VALUE);
			else
				listener.onSelectionAction((Integer) v.getTag());
		}
	};

	public static void show(Activity activity) {
		// Removes any earlier bar first, so bars never stack up.
		dismiss();
		bar = LayoutInflater.from(activity).inflate(R.layout.selection_bar, null);
		((ViewGroup) activity.findViewById(android.R.id.content)).addView(bar,
				new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(60), Gravity.BOTTOM));
		bar.findViewById(R.id.selection_cancel).setOnClickListener(CLICKS);
		bar.findViewById(R.id.selection_all).setOnClickListener(CLICKS);
		// Both counts restart at 0, so the label reads 0/0 until the setters run.
		selectedCount = totalCount = 0;
		update();
	}

	public static void dismiss() {
		if (bar != null && bar.getParent() != null)
			((ViewGroup) bar.getParent()).removeView(bar);
		bar = null;
		listener = null;
	}

	public static int getSelectedCount() {
		return selectedCount;
	}

	public static void setSelectedCount(int count) {
		// Adds or removes one selection without the caller knowing the count. For example, with 3
		// selected, MAX_VALUE gives 4, MIN_VALUE gives 2, and 7 gives 7.
		selectedCount = count == Integer.MAX_VALUE ? selectedCount + 1 : count == Integer.MIN_VALUE ? selectedCount - 1 : count;
		update();
	}

	public static void setTotalCount(int count) {
		totalCount = count;
		update();
	}

	/**
	 * Needs a bar from show, since it reads the action box from bar.
	 */
	public static void setActions(List<Map<String, Object>> actions, SelectionBarListener barListener) {
		listener = barListener;
		LinearLayout box = (LinearLayout) bar.findViewById(R.id.selection_actions);
		box.removeAllViews();
		for (int i = 0; i < actions.size(); i++) {
			TextView button = new TextView(bar.getContext());
			button.setGravity(Gravity.CENTER);
			button.setPadding(DensityUtils.dip2px(14), 0, DensityUtils.dip2px(14), 0);
			// Each map needs a String "text", an Integer "color" and an Integer "image", which is
			// a drawable resource id placed above the text.
			button.setText((String) actions.get(i).get("text"));
			button.setTextColor((Integer) actions.get(i).get("color"));
			button.setCompoundDrawablesWithIntrinsicBounds(0, (Integer) actions.get(i).get("image"), 0, 0);
			// The tag is the button's list index, which CLICKS sends as its action code.
			button.setTag(i);
			button.setOnClickListener(CLICKS);
			box.addView(button, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
	}

	private static void update() {
		// Counts set before show are stored but not displayed until show resets them.
		if (bar == null)
			return;
		((TextView) bar.findViewById(R.id.selection_count)).setText("已选择 " + selectedCount + "/" + totalCount);
		((TextView) bar.findViewById(R.id.selection_all)).setText(selectedCount >= totalCount ? "全不选" : "全选");
	}
}
