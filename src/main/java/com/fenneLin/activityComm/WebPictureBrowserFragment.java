/*
 * Builds a full-screen black pager with one image page per address in "image_iUrls", each loaded
 * by ImageLoader, and opens it at "image_index".
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.fenneLin.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.MyPagerAdapter;
import com.fenneLin.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/** Shows the pictures of the addresses "image_iUrls", one a page, from "image_index". */
public class WebPictureBrowserFragment extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<View> pages = new ArrayList<View>();
		ArrayList<String> urls = getIntent().getStringArrayListExtra("image_iUrls");
		// A missing list gives a pager with no pages.
		for (int i = 0; urls != null && i < urls.size(); i++) {
			ImageView image = new ImageView(this);
			// ImageLoader takes the address from this tag, so the tag must be set before
			// displayImage.
			image.setTag(R.id.imageloader_uri, urls.get(i));
			ImageLoader.getInstance().displayImage(image);
			pages.add(image);
		}
		ViewPager pager = new ViewPager(this);
		pager.setBackgroundColor(0xff000000);
		pager.setAdapter(new MyPagerAdapter(pages));
		// ViewPager clamps the index to the pages it has, so an index past the end shows the last
		// page.
		pager.setCurrentItem(getIntent().getIntExtra("image_index", 0));
		setContentView(pager);
	}
}
