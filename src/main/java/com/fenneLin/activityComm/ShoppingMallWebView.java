/*
 * Hosts a ShoppingMallFragment under a themed title bar and serves as its MallEventListener, so
 * the fragment can set the title and reveal the share button. Title-bar clicks and key presses go
 * down to the fragment: the left button asks it to close with a result, the right button asks it
 * to share, and it sees each key before the activity does. The fragment's arguments are the
 * launching intent's extras.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.fenneLin.R;
import com.fenneLin.activityManager.BaseFragmentActivity;
import com.fenneLin.utils.ThemeManager;
import com.fenneLin.views.AlignedTextView;

public class ShoppingMallWebView extends BaseFragmentActivity implements
		View.OnClickListener, MallEventListener {
	/** 左按钮 **/
	private ImageView leftButton;
	/** 右按钮 **/
	private ImageView rightButton;
	/** 标题 **/
	private AlignedTextView titleView;

	private ShoppingMallFragment mallFragment;

	@Override
	public final void applyTheme() {
		// Reads leftButton and rightButton, so it can only run after onCreate has looked them up;
		// called earlier it would hit null fields.
		View v = this.findViewById(R.id.rl_titlebarfortab);
		v.setBackgroundDrawable(ThemeManager.getDrawable(
				R.drawable.v5_uni_singlebar_background, new int[0]));
		((AlignedTextView) v.findViewById(R.id.atv_title))
				.setTextColorValue(ThemeManager.getInstance().textColors[0].iValue);
		this.leftButton.setBackgroundDrawable(ThemeManager.getDrawable(
				R.drawable.skin_button_selector, new int[] { 0 }));
		this.leftButton.setImageDrawable(ThemeManager.getDrawable(
				R.drawable.v5_uni_topbutton_return, new int[0]));
		this.rightButton.setBackgroundDrawable(ThemeManager.getDrawable(
				R.drawable.skin_button_selector, new int[] { 0 }));
		this.rightButton.setImageDrawable(ThemeManager.getDrawable(
				R.drawable.v5_uni_topbutton_share, new int[0]));
	}

	@Override
	public final void setTitle(String title) {
		this.titleView.setAlignedText(title);
	}

	@Override
	public final void showRightButton() {
		// The share button is made invisible in onCreate and appears only when the fragment calls
		// this.
		this.rightButton.setVisibility(View.VISIBLE);
		this.rightButton.setImageDrawable(ThemeManager.getDrawable(
				R.drawable.v5_uni_topbutton_share, new int[0]));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// The back arrow does not finish the activity itself; ending the page is left to the
		// fragment's closeWithResult.
		if (v == this.leftButton) {
			mallFragment.closeWithResult();
		} else if (v == this.rightButton) {
			mallFragment.requestShare();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		this.setContentView(R.layout.activity_shoppingmallwebview);
		this.titleView = (AlignedTextView) this.findViewById(R.id.atv_title);
		this.titleView.initStyle();
		this.titleView.setAlignment(2);// 居中
		this.titleView.setAlignedText("积分商城");
		this.leftButton = (ImageView) this.findViewById(R.id.iv_left);
		this.leftButton.setOnClickListener(this);
		this.rightButton = (ImageView) this.findViewById(R.id.iv_right);
		this.rightButton.setVisibility(View.INVISIBLE);
		this.rightButton.setOnClickListener(this);
		this.applyTheme();
		// After a restore the fragment manager has brought the page back; it only needs the
		// callback again.
		mallFragment = (ShoppingMallFragment) getSupportFragmentManager().findFragmentById(R.id.layout_mall);
		if (mallFragment != null) {
			mallFragment.setCallback(this);
			return;
		}
		// First launch only: the intent extras become the fragment's arguments, and
		// commitAllowingStateLoss lets the add go through even if state has already been saved.
		mallFragment = new ShoppingMallFragment();
		mallFragment.setCallback(this);
		Bundle args = getIntent().getExtras();
		mallFragment.setArguments(args);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.layout_mall, mallFragment).commitAllowingStateLoss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Both paths through onCreate set mallFragment, so the fragment always gets the key first;
		// only keys it does not consume reach the default handling.
		if (mallFragment.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
