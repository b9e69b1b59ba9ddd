/*
 * Shows two check boxes built in code, each mirroring one bit of syspref_usertoken_type, and
 * rewrites the whole value on any change.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.config.Config;

/**
 * Where the pattern applies, as the bits of syspref_usertoken_type: 2 locks the launch, 1 the
 * other locked pages. Opened after the pattern is verified.
 */
public class LockSetting extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
	CheckBox launchLock;
	CheckBox pageLock;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With nothing stored the value is 2, so only the launch lock starts checked.
		int type = Config.GetInt("syspref_usertoken_type", 2);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		launchLock = new CheckBox(this);
		launchLock.setText("启动时加锁");
		launchLock.setChecked((type & 2) != 0);
		pageLock = new CheckBox(this);
		pageLock.setText("私密页面加锁");
		pageLock.setChecked((type & 1) != 0);
		// The listeners are attached after setChecked, so setting the initial state does not write
		// the value back.
		launchLock.setOnCheckedChangeListener(this);
		pageLock.setOnCheckedChangeListener(this);
		root.addView(launchLock);
		root.addView(pageLock);
		setContentView(root);
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		// Recomputed from both boxes rather than by flipping one bit: both checked give 3, only
		// the page lock gives 1, and none gives 0.
		Config.PutInt("syspref_usertoken_type", (launchLock.isChecked() ? 2 : 0) | (pageLock.isChecked() ? 1 : 0));
		Config.Save();
	}
}
