/*
 * A ViewPager whose adapter builds each banner page in code from the banners list: a
 * centre-cropped image loaded through ImageLoader under a translucent dark title strip. images
 * tracks the image views of live pages so changeTheme can tint or clear them. Pages add their
 * image on creation and remove it on destruction.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.config.Config;
import com.fenneLin.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/** Banners one page each, their picture with the title at the bottom, swiped sideways. */
public class BannerViewGallery_New extends ViewPager {
	/**
	 * The adapter's data; setBanners replaces it as a whole.
	 */
	private final List<BookShareMeta.MBookBarBanner> banners = new ArrayList<BookShareMeta.MBookBarBanner>();
	private final List<ImageView> images = new ArrayList<ImageView>();

	public BannerViewGallery_New(Context context) {
		this(context, null);
	}

	public BannerViewGallery_New(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return banners.size();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				BookShareMeta.MBookBarBanner banner = banners.get(position);
				FrameLayout page = new FrameLayout(getContext());
				ImageView image = new ImageView(getContext());
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// A default drawable comes first; ImageLoader then gets the view with the banner's
				// image address in its imageloader_uri tag.
				image.setImageResource(R.drawable.banner_default);
				image.setTag(R.id.imageloader_uri, banner.iImage);
				ImageLoader.getInstance().displayImage(image);
				images.add(image);
				// -1 is MATCH_PARENT and -2 WRAP_CONTENT; the image must be added first because
				// destroyItem finds it as child 0.
				page.addView(image, -1, -1);
				TextView title = new TextView(getContext());
				title.setText(banner.iTitle);
				title.setTextColor(0xffffffff);
				title.setBackgroundColor(0x66000000);
				// The padding is in raw pixels, not dp.
				title.setPadding(16, 8, 16, 8);
				page.addView(title, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
				container.addView(page);
				// Re-tints every live image, so the new page matches the current mode.
				changeTheme();
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				images.remove(((FrameLayout) object).getChildAt(0));
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getItemPosition(Object object) {
				// POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so
				// setBanners always shows the new list.
				return POSITION_NONE;
			}
		});
	}

	public void setBanners(List<BookShareMeta.MBookBarBanner> list) {
		banners.clear();
		// Copies the entries, so later changes to the caller's list do not reach the pager until
		// setBanners is called again.
		banners.addAll(list);
		getAdapter().notifyDataSetChanged();
	}

	public int getBannerCount() {
		return banners.size();
	}

	/** Dims the pictures in night mode. */
	public void changeTheme() {
		for (ImageView image : images)
			if (Config.ReaderSec.iNightmode)
				image.setColorFilter(0xff808080, PorterDuff.Mode.MULTIPLY);
			else
				image.clearColorFilter();
	}
}
