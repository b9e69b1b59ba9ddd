/*
 * Shows the welcome layout and, on its start button, moves on to the tag chooser.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenneLin.R;
import com.fenneLin.activityManager.BaseActivity;

/** The first-run welcome: its button goes on to choosing tags. */
public class WizardLocal extends BaseActivity implements View.OnClickListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wizard);
		findViewById(R.id.wizard_start).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(this, Activity_UserTags.class));
		// The welcome closes as the next screen opens, so back does not return to it.
		finish();
	}
}
