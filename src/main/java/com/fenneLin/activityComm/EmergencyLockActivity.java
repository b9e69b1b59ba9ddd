/*
 * Builds its layout in code: a title, a numeric password field and a confirm button. Every confirm
 * clears the field and first rejects codes shorter than four characters. The unlock mode compares
 * the code with syspref_pincode and on a match clears syspref_usertoken_v4. The set mode is a
 * two-step state kept in firstInput.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.config.Config;

/**
 * The emergency code. With default_intent_key 4 the user sets it (typed twice); with 0 the user
 * has forgotten the pattern: the right code removes the pattern and returns RESULT_OK.
 */
public class EmergencyLockActivity extends BaseActivity implements View.OnClickListener {
	private int type;
	/**
	 * Empty while the first entry is awaited; it holds the first code between the two confirms of
	 * the set mode.
	 */
	private String firstInput = "";
	TextView titleText;
	EditText codeEdit;
	Button confirmButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getIntent().getIntExtra("default_intent_key", 0);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		titleText = new TextView(this);
		titleText.setText(type == 4 ? "设置紧急解锁码" : "请输入紧急解锁码");
		codeEdit = new EditText(this);
		codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		confirmButton = new Button(this);
		confirmButton.setText("确定");
		confirmButton.setOnClickListener(this);
		root.addView(titleText);
		root.addView(codeEdit);
		root.addView(confirmButton);
		setContentView(root);
	}

	@Override
	public void onClick(View v) {
		String code = codeEdit.getText().toString().trim();
		// Cleared before the checks, so each attempt starts blank, whatever its result.
		codeEdit.setText("");
		if (code.length() < 4) {
			Toast.makeText(this, "解锁码至少4位", Toast.LENGTH_SHORT).show();
		} else if (type != 4) {
			if (code.equals(Config.GetString("syspref_pincode", ""))) {
				// Emptying syspref_usertoken_v4 is what removes the pattern; Save persists it
				// before RESULT_OK goes back.
				Config.PutString("syspref_usertoken_v4", "");
				Config.Save();
				setResult(RESULT_OK);
				finish();
			} else
				Toast.makeText(this, "解锁码错误", Toast.LENGTH_SHORT).show();
		} else if (firstInput.length() == 0) {
			firstInput = code;
			titleText.setText("请再次输入紧急解锁码");
		} else if (firstInput.equals(code)) {
			Config.PutString("syspref_pincode", code);
			Config.Save();
			Toast.makeText(this, "紧急解锁码设置成功", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			firstInput = "";
			titleText.setText("两次输入不一致，请重新设置");
		}
	}
}
