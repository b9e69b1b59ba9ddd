/*
 * Turns an ActionSheet into a side panel. setPosition reshapes the window and places the inflated
 * layout inside it, show plays an entry animation, and dismiss plays an exit animation before
 * really closing. Call setPosition and setAnimations before show(), and adjustLayout afterwards to
 * restore the size setPosition chose. An animation id of 0 means none, so without setAnimations
 * the panel opens and closes at once.
 */
package com.fenneLin.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

/**
 * A sheet whose panel sits at one side (setPosition) of a window as high as the given area, slides
 * in and out with the given animations, and closes on a tap beside the panel.
 */
public class PopupPanelDialog extends ActionSheet {
	private final Context context;
	private int enterAnim, exitAnim;
	private boolean closing;

	public PopupPanelDialog(Context context, int layoutId) {
		super(context, layoutId, 0, true);
		this.context = context;
	}

	public void setAnimations(int enterAnim, int exitAnim) {
		this.enterAnim = enterAnim;
		this.exitAnim = exitAnim;
	}

	/** The panel at the gravity's side of a window of the given height, moved x to the side. */
	public void setPosition(int gravity, int x, int height, boolean cancelOnTouchBeside) {
		Window window = getWindow();
		// A transparent window background leaves only the panel visible, and y goes back to 0 so
		// the top given to ActionSheet no longer moves it down.
		window.setBackgroundDrawable(new ColorDrawable(0));
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = gravity;
		lp.x = x;
		lp.y = 0;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = height;
		window.setAttributes(lp);
		// Giving the content the same gravity inside the window's frame puts the panel at that
		// side when the window is taller than the panel.
		getContentView().setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, gravity));
		// The parent is the frame that fills the window, so its listener catches taps around the
		// panel.
		if (cancelOnTouchBeside)
			((View) getContentView().getParent()).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
	}

	/** Sets the window's size again once shown, since showing fits it to its content. */
	public void adjustLayout() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		getWindow().setLayout(lp.width, lp.height);
	}

	public void setBackground(Drawable background) {
		getContentView().setBackgroundDrawable(background);
	}

	public View getContentView() {
		// android.R.id.content is the frame that setContentView fills; its first child is the
		// inflated layout.
		return ((ViewGroup) getWindow().findViewById(android.R.id.content)).getChildAt(0);
	}

	@Override
	public ActionSheet show() {
		super.show();
		if (enterAnim != 0)
			getContentView().startAnimation(AnimationUtils.loadAnimation(context, enterAnim));
		return this;
	}

	/** Slides the panel out first when it has an exit animation. */
	@Override
	public void dismiss() {
		if (exitAnim == 0 || !isShowing()) {
			super.dismiss();
			return;
		}
		// While the exit animation runs, further dismiss calls are ignored, so the animation does
		// not restart.
		if (closing)
			return;
		closing = true;
		Animation out = AnimationUtils.loadAnimation(context, exitAnim);
		out.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Calling ActionSheet's dismiss here skips this override, which would otherwise
				// start the animation again.
				PopupPanelDialog.super.dismiss();
			}
		});
		getContentView().startAnimation(out);
	}
}
