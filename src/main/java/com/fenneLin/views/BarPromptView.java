/*
 * A tappable TextView that shows one of its texts by index and reports that index to a
 * BarIndexCallback.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A line telling why the user cannot post in a bar yet, one text an index (setIndex, -1 hides
 * it); a tap tells the callback the index shown.
 */
public class BarPromptView extends TextView implements View.OnClickListener {
	/**
	 * setTexts must come before setIndex: any index of 0 or more is read from this array and must
	 * be below its length.
	 */
	private String[] texts = {};
	private int index = -1;
	private BarIndexCallback callback;

	public BarPromptView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setTexts(String... texts) {
		this.texts = texts;
	}

	public void setIndexCallback(BarIndexCallback callback) {
		this.callback = callback;
	}

	public void setIndex(int index) {
		this.index = index;
		setVisibility(index < 0 ? GONE : VISIBLE);
		if (index >= 0)
			setText(texts[index]);
	}

	@Override
	public void onClick(View v) {
		// Nothing is reported while the line is hidden (index -1) or when no callback is set.
		if (callback != null && index >= 0)
			callback.onIndexSelected(index);
	}
}
