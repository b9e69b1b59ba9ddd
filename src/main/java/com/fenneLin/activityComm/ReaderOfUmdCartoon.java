/*
 * Shows the pages of the cartoon held by the shared UmdCartoonManager as full-screen images,
 * starting at page 0, one page further per tap.
 */
package com.fenneLin.activityComm;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.reader.UmdCartoonManager;

/**
 * Shows the pages of the cartoon that UmdCartoonManager opened; a tap turns to the next page.
 */
public class ReaderOfUmdCartoon extends BaseActivity implements View.OnClickListener {
	ImageView pageView;
	/**
	 * The index of the page shown now. It changes only after a page index has passed the bounds
	 * check.
	 */
	int page;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageView = new ImageView(this);
		pageView.setOnClickListener(this);
		setContentView(pageView);
		showPage(0);
	}

	void showPage(int index) {
		UmdCartoonManager m = UmdCartoonManager.getInstance();
		// Taps past the last page do nothing: the last page stays shown and page keeps its value.
		// With 3 pages, page 2 plus one is 3, which equals the count, so the call returns.
		if (index >= m.getPageCount())
			return;
		page = index;
		byte[] jpeg = m.getPage(index);
		// BitmapFactory returns null for bytes it cannot decode, which leaves the view empty.
		pageView.setImageBitmap(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length));
	}

	@Override
	public void onClick(View v) {
		showPage(page + 1);
	}
}
