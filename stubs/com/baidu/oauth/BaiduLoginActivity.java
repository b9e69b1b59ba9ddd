package com.baidu.oauth;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fenneLin.syn.InforSyn;

/**
 * Stand-in for the cloud account's sign-in screen. The user types a name and signs in; the
 * account becomes the app's user and the caller gets RESULT_OK. Back gives RESULT_CANCELED.
 */
public class BaiduLoginActivity extends Activity implements View.OnClickListener {
	EditText nameEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		nameEdit = new EditText(this);
		nameEdit.setHint("用户名");
		Button login = new Button(this);
		login.setText("登录");
		login.setOnClickListener(this);
		root.addView(nameEdit);
		root.addView(login);
		setContentView(root);
		setResult(RESULT_CANCELED);
	}

	@Override
	public void onClick(View v) {
		String name = nameEdit.getText().toString().trim();
		if (name.length() == 0)
			return;
		InforSyn.getInstance().setUser("u" + Integer.toHexString(name.hashCode()), name, "");
		setResult(RESULT_OK);
		finish();
	}
}
