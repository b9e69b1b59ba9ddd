/*
 * Hosts one SubjectFragment and passes the launching intent's extras straight through as its
 * arguments. It acts as the fragment's SubjectCallback, so the fragment sets the title bar text.
 * The back view only finishes.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.activityManager.BaseFragmentActivity;

/**
 * A bookstore list in a screen of its own: a subject, or the push messages (mode
 * Integer.MIN_VALUE). The extras default_intent_key (the subject's id), default_intent_key2 (the
 * title) and default_intent_key3 (the mode) are the SubjectFragment's arguments; the title bar
 * shows the title that it gives.
 */
public class Activity_BookStoreSubject extends BaseFragmentActivity implements SubjectCallback,
		View.OnClickListener {
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookstore_subject);
		titleView = (TextView) findViewById(R.id.subject_title);
		findViewById(R.id.subject_back).setOnClickListener(this);
		// With no extras, the fragment still gets an empty Bundle. The int id rewrite that follows
		// uses putLong, which replaces the Integer under the same key, so 5 is stored as 5L.
		Bundle args = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
		// An id given as an int (as am start gives digits) is the same id.
		if (args.get("default_intent_key") instanceof Integer)
			args.putLong("default_intent_key", args.getInt("default_intent_key"));
		SubjectFragment fragment = new SubjectFragment();
		fragment.setArguments(args);
		fragment.setCallback(this);
		// The transaction replaces, so on recreation a fresh fragment takes the place of any
		// fragment the manager restored.
		getSupportFragmentManager().beginTransaction().replace(R.id.subject_container, fragment).commit();
	}

	@Override
	public void updateTitle(String title) {
		titleView.setText(title);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
