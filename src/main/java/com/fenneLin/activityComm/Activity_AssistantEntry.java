/*
 * Shows a layout whose WeChat entry opens a cancellable confirm dialog. Its share and cancel
 * buttons report to a WeChatShareListener bound to this activity.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;

import com.fenneLin.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.dialog.AlertDialogBuilder;

/** The reading assistant's entry: it offers to share the official account's page to WeChat. */
public class Activity_AssistantEntry extends BaseActivity implements View.OnClickListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assistant_entry);
		findViewById(R.id.assistant_wechat).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		AlertDialogBuilder.create(this, true).setMessage("关注官方微信，享受私人定制找书服务")
				.setButtons("分享到微信", "取消").show(new WeChatShareListener(this));
	}
}
