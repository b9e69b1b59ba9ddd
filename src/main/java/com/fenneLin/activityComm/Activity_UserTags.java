/*
 * Splits the tags of R.array.user_tags into two grids: the user's tags, restored from the
 * comma-joined user_tags setting, and the rest. A tap adds the tag to the other grid's adapter at
 * once and drops a bitmap copy of the cell into the root FrameLayout at the cell's spot. It then
 * posts a runnable to go on with the move; animateTagMove runs the flight, and its listener ends
 * the move. Taps are ignored while isAnimating is set. Done saves the user's tags, marks
 * select_user_tags and replaces this screen with the main one.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.TagAdapter;
import com.fenneLin.config.Config;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The user picks reading tags: a tap moves a tag between the other tags and the user's tags, with
 * a copy of it flying to its new place. Done stores the user's tags and opens the main screen.
 */
public class Activity_UserTags extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	GridView otherTagsGrid;
	GridView userTagsGrid;
	boolean isAnimating;
	FrameLayout rootView;
	TextView userTitle;
	Button doneButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_tags);
		rootView = (FrameLayout) findViewById(R.id.tags_root);
		userTitle = (TextView) findViewById(R.id.tags_user_title);
		otherTagsGrid = (GridView) findViewById(R.id.tags_other_grid);
		userTagsGrid = (GridView) findViewById(R.id.tags_user_grid);
		doneButton = (Button) findViewById(R.id.tags_done);
		String saved = Config.GetString("user_tags", "");
		ArrayList<String> mine = new ArrayList<String>();
		// Without the length check, an empty setting would split into one empty tag; for example,
		// "a,b" gives [a, b].
		if (saved.length() > 0)
			mine.addAll(Arrays.asList(saved.split(",")));
		ArrayList<String> others = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.user_tags)));
		// removeAll drops every occurrence, so a saved tag never shows in both grids; a saved tag
		// that is missing from the resource array still appears among the user's tags.
		others.removeAll(mine);
		otherTagsGrid.setAdapter(new TagAdapter(this, others));
		userTagsGrid.setAdapter(new TagAdapter(this, mine));
		otherTagsGrid.setOnItemClickListener(this);
		userTagsGrid.setOnItemClickListener(this);
		doneButton.setOnClickListener(this);
		// Sets the count title and enables done from the restored list; the argument is not read.
		onUserTagsChanged(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (isAnimating)
			return;
		TagAdapter source = (TagAdapter) parent.getAdapter();
		TagAdapter user = (TagAdapter) userTagsGrid.getAdapter();
		// Both positions are in window coordinates, and their difference places the copy in the
		// root's own coordinates: a cell at (120, 400) under a root at (0, 80) gets margins 120
		// and 320.
		int[] location = new int[2];
		view.getLocationInWindow(location);
		int[] rootLocation = new int[2];
		rootView.getLocationInWindow(rootLocation);
		// A cell not yet measured has width or height 0, and createBitmap rejects a zero size, so
		// both are clamped to at least 1.
		Bitmap copy = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(copy));
		ImageView flying = new ImageView(this);
		flying.setImageBitmap(copy);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(view.getWidth(), view.getHeight());
		lp.leftMargin = location[0] - rootLocation[0];
		lp.topMargin = location[1] - rootLocation[1];
		rootView.addView(flying, lp);
		// Identity with the user adapter means the tap came from the user's grid: the tag is added
		// to the other grid with index -1. Otherwise it is added to the user's grid at index 0.
		// The source item is not removed here; the runnable gets the source adapter and position.
		if (source == user) {
			((TagAdapter) otherTagsGrid.getAdapter()).addItem(source.getItem(position), -1);
			// Posted to the root, so it runs on a later turn of the UI loop than this tap, after
			// the adapter change above.
			rootView.post(new TagsLastChildRunnable(this, flying, location, source, position));
		} else {
			user.addItem(source.getItem(position), 0);
			rootView.post(new TagsLayoutRunnable(this, flying, location, source, user, position));
		}
	}

	/** Flies the copy from one window position to the other, then ends the move. */
	void animateTagMove(ImageView view, int[] from, int[] to, TagAdapter source, TagAdapter target) {
		// The deltas are the target minus the start, both in window coordinates, and they move the
		// copy from its current margins: from (120, 400) to (40, 150) shifts it by (-80, -250).
		TranslateAnimation move = new TranslateAnimation(0, to[0] - from[0], 0, to[1] - from[1]);
		move.setDuration(300);
		// Keeps the copy at its end point once the 300 ms have passed, rather than snapping back,
		// until the listener, which gets the copy and its parent, handles it.
		move.setFillAfter(true);
		move.setAnimationListener(new TagsAnimationListener(this, (ViewGroup) view.getParent(), view, source, target));
		view.startAnimation(move);
	}

	/**
	 * Only refreshes the other grid; the flag is not read.
	 */
	void onOtherTagsChanged(boolean wasSource) {
		((TagAdapter) otherTagsGrid.getAdapter()).notifyDataSetChanged();
	}

	/**
	 * The title shows the count of the user's tags, and done stays disabled while the count is 0,
	 * so an empty selection can never be saved through onClick.
	 */
	void onUserTagsChanged(boolean wasSource) {
		int n = userTagsGrid.getAdapter().getCount();
		userTitle.setText(getString(R.string.tags_user_title, n));
		doneButton.setEnabled(n > 0);
	}

	@Override
	public void onClick(View v) {
		// The tags are stored comma-joined, the form that onCreate splits back.
		Config.PutString("user_tags", TextUtils.join(",", ((TagAdapter) userTagsGrid.getAdapter()).getItems()));
		Config.PutBoolean("select_user_tags", true);
		// Save commits both values before the main screen starts.
		Config.Save();
		Intent intent = new Intent(this, MainSlidingActivity.class);
		// The main screen opens on the tab stored in last_index (0 if none), and finish closes
		// this screen so back does not return to it.
		intent.putExtra("currenttab", Config.GetInt("last_index", 0));
		startActivity(intent);
		finish();
	}
}
