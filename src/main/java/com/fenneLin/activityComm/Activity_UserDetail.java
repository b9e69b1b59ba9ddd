/*
 * Shows the signed-in user's name from InforSyn, and a tap on it opens a sheet for editing it. The
 * share view opens a sharing dialog, and every tag child shares one UserTagClickListener. onClick
 * branches only on whether the view is the name view, so every other registered view takes the
 * share branch. submitName writes a new name back through InforSyn, keeping the user's id and
 * portrait, and updates the shown text.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.dialog.ActionSheet;
import com.fenneLin.dialog.AlertDialogBuilder;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.views.ShareActionListener;

/**
 * The user's details: the name, changed in a sheet; the age tags, of which one is selected; and
 * sharing the app.
 */
public class Activity_UserDetail extends BaseActivity implements View.OnClickListener {
	TextView nameView;
	int selectedNumber;
	View selectedView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_detail);
		nameView = (TextView) findViewById(R.id.user_detail_name);
		nameView.setText(InforSyn.getInstance().getUser().getUserName());
		nameView.setOnClickListener(this);
		findViewById(R.id.user_detail_share).setOnClickListener(this);
		ViewGroup tags = (ViewGroup) findViewById(R.id.user_detail_tags);
		UserTagClickListener tagListener = new UserTagClickListener(this);
		// Every direct child of the tags group gets the same listener instance, which is given
		// this activity; nested views are not reached.
		for (int i = 0; i < tags.getChildCount(); i++)
			tags.getChildAt(i).setOnClickListener(tagListener);
	}

	@Override
	public void onClick(View v) {
		if (v == nameView) {
			// The sheet's title view and its et_line_spacing input are taken over for the rename:
			// the title is set and the input is prefilled with the current name.
			ActionSheet sheet = AlertDialogBuilder.create(this, R.layout.actionsheet_txtrdr_borderset, 0, true).show();
			((TextView) sheet.findViewById(R.id.atv_title)).setText("修改昵称");
			EditText input = (EditText) sheet.findViewById(R.id.et_line_spacing);
			input.setText(nameView.getText());
			input.setOnFocusChangeListener(new EditFocusChangeListener(this, input));
			sheet.findViewById(R.id.btn_right).setOnClickListener(new UserNameConfirmClickListener(this, input, sheet));
		} else {
			// Any click that is not on the name view lands here.
			AlertDialogBuilder builder = AlertDialogBuilder.create(this, true).setMessage("把阅读分享给好友")
					.setButtons("分享", "分享下载地址");
			// Declared final so that the anonymous cancel listener below can reach it.
			final ShareActionListener actions = new ShareActionCallback(this, builder);
			// A cancel (rather than a button choice) still reaches actions through
			// onDismissAction.
			builder.getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					actions.onDismissAction();
				}
			});
			builder.show(new ShareDialogCallback(this, builder));
		}
	}

	/** Keeps the new name and shows it. */
	void submitName(String name) {
		// The id and portrait are read back from the current user and passed unchanged, so only
		// the name changes; getUser is dereferenced, so a user must exist here.
		InforSyn.User user = InforSyn.getInstance().getUser();
		InforSyn.getInstance().setUser(user.getUserId(), name, user.getPortrait());
		nameView.setText(name);
	}
}
