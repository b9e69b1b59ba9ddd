package com.fenneLin.activityManager;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments; activity is the host once attached.
 */
public class BaseFragment extends Fragment {
	public BaseFragmentActivity activity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (BaseFragmentActivity) activity;
	}
}
