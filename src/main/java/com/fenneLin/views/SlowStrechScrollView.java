/*
 * A plain ScrollView subclass with only the inflation constructor, so it is built from XML.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** The settings pages' scrolling body. */
public class SlowStrechScrollView extends ScrollView {
	public SlowStrechScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
