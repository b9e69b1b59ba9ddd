/*
 * Activity base that routes its content view, saved state, post-create step and key events through
 * a SlidingDelegate, and looks views up in the delegate when the window finds none. The delegate
 * is built in onCreate, so setContentView and findViewById only work after super.onCreate.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fenneLin.activityManager.BaseFragmentActivity;

public class SlidingFragmentActivity extends BaseFragmentActivity {
	protected SlidingDelegate slidingDelegate;

	@Override
	public View findViewById(int id) {
		View v = super.findViewById(id);
		if (v != null)
			return v;
		return slidingDelegate.findViewById(id);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingDelegate = new SlidingDelegate(this);
		slidingDelegate.onCreate();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The delegate sees the key first; default handling runs only when it returns false.
		boolean ret = slidingDelegate.onKeyDown(keyCode);
		if (ret == false)
			ret = super.onKeyDown(keyCode, event);
		return ret;
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		slidingDelegate.onPostCreate(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		slidingDelegate.onSaveInstanceState(outState);
	}

	@Override
	public void setContentView(int id) {
		// Both shorter overloads funnel into the three-argument one, so the delegate receives
		// every content view; a layout id is inflated with no parent and sized to fill it.
		setContentView(getLayoutInflater().inflate(id, null));
	}

	@Override
	public void setContentView(View v) {
		setContentView(v, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
	}

	@Override
	public void setContentView(View v, ViewGroup.LayoutParams params) {
		super.setContentView(v, params);
		slidingDelegate.setContentView(v);
	}
}
