/*
 * Hosts the all-books remark list in one fragment and passes that fragment the back keys, the
 * activity's own activity results and the edit-mode state of the top bar.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.fenneLin.R;
import com.fenneLin.activityManager.BaseFragmentActivity;

/**
 * The remarks of all books (AllBookRemarkFragment) under a bar with the back and delete buttons.
 */
public class MyDynamicActivity extends BaseFragmentActivity {
	/**
	 * Created in onCreate; every other method here dereferences it, so none of them may run before
	 * onCreate.
	 */
	private AllBookRemarkFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_dynamic);
		fragment = new AllBookRemarkFragment();
		// Adds a new fragment on each create, into R.id.dynamic_content.
		getSupportFragmentManager().beginTransaction().add(R.id.dynamic_content, fragment).commit();
	}

	/** The delete button hides while the list is in edit mode. */
	public void setEditMode(boolean editMode) {
		// Leaving edit mode does not touch btn_right directly: the fragment decides whether to
		// show the delete button again.
		if (editMode)
			findViewById(R.id.btn_right).setVisibility(View.INVISIBLE);
		else
			fragment.showDeleteButton();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The fragment sees each key first; the activity handles the key only when the fragment
		// returns false.
		return fragment.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	/** Results asked for by the activity itself (speech input, QQ) go to the fragment too. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The support library puts a fragment index in the upper 16 bits of requests a fragment
		// started, and it routes those results itself. Only codes with zero upper bits are
		// forwarded here: for example, 0x10001 >> 16 is 1 and is not forwarded, while 5 >> 16 is 0
		// and is.
		if (requestCode >> 16 == 0)
			fragment.onActivityResult(requestCode, resultCode, data);
	}
}
