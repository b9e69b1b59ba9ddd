/*
 * A pager adapter over a fixed list of ready-made views. Each page view is added to the pager when
 * needed and removed when the pager drops it.
 */
package com.fenneLin.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** Pages that are ready-made views, one each. */
public class MyPagerAdapter extends PagerAdapter {
	private final List<? extends View> pages;

	public MyPagerAdapter(List<? extends View> pages) {
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page view itself is the key returned from instantiateItem, so identity is enough to
		// match them.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A view can only have one parent, so a page must not still be in a container when it is
		// added again.
		container.addView(pages.get(position));
		return pages.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
