/*
 * A vertical, centred stack of a spinner and a message. setState switches between them and records
 * the state. The view listens to its own clicks so that onClick can drop taps while loading.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenneLin.config.Config;

/**
 * What a list shows instead of its rows: state 0 empty (with the given message), 1 loading,
 * 2 failed. A tap in state 0 or 2 is handed to the retry listener as a click on this view.
 */
public class NetRequestEmptyView extends LinearLayout implements View.OnClickListener {
	private final ProgressBar progress;
	private final TextView messageView;
	private View.OnClickListener retryListener;
	/**
	 * Starts at 1, matching the setState(1) that ends the constructor, so a new view shows
	 * loading.
	 */
	private int state = 1;

	public NetRequestEmptyView(Context context) {
		this(context, null);
	}

	public NetRequestEmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		progress = new ProgressBar(context);
		messageView = new TextView(context);
		messageView.setGravity(Gravity.CENTER);
		// This padding is in raw pixels, not dp.
		messageView.setPadding(0, 16, 0, 16);
		addView(progress);
		addView(messageView);
		super.setOnClickListener(this);
		applyTheme();
		setState(1);
	}

	public void setRetryListener(View.OnClickListener listener) {
		retryListener = listener;
	}

	public int getState() {
		return state;
	}

	/** Shows the state; message[0], where given, replaces the state's own text. */
	public void setState(int state, String... message) {
		this.state = state;
		// Made visible on every call, so a hidden view comes back showing its new state.
		setVisibility(VISIBLE);
		// GONE takes the spinner out of the stack, so the message moves to the centre.
		progress.setVisibility(state == 1 ? VISIBLE : GONE);
		String text = state == 0 ? "暂无数据" : state == 1 ? "正在加载..." : "加载失败，点击重试";
		messageView.setText(message.length > 0 && message[0] != null ? message[0] : text);
	}

	public void applyTheme() {
		messageView.setTextColor(Config.ReaderSec.iNightmode ? 0xff808080 : 0xff666666);
	}

	@Override
	public void onClick(View v) {
		// Taps in state 1 are dropped, and the retry listener is passed this view rather than v.
		if (state != 1 && retryListener != null)
			retryListener.onClick(this);
	}
}
