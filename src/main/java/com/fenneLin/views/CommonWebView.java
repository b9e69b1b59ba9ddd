/*
 * A WebView with only the layout-inflation constructor, so it is created from XML.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The app's web view, placed by layouts. */
public class CommonWebView extends WebView {
	public CommonWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
