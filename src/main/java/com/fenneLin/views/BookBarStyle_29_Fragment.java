/*
 * A list row holding one banner gallery, full width and 130 dp tall. bindData passes the item's
 * banners to the gallery, and reloadTheme has the gallery restyle itself.
 */
package com.fenneLin.views;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.utils.DensityUtils;

/** The banner row of a book-bar list (style 29): the item's banners in a gallery. */
public class BookBarStyle_29_Fragment extends FrameLayout {
	public final BannerViewGallery_New gallery;

	public BookBarStyle_29_Fragment(Context context) {
		super(context);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, and a ListView row needs
		// AbsListView.LayoutParams.
		setLayoutParams(new AbsListView.LayoutParams(-1, -2));
		gallery = new BannerViewGallery_New(context);
		addView(gallery, new LayoutParams(-1, DensityUtils.dip2px(130)));
	}

	public void bindData(BookShareMeta.MbookBarBaseStyleItem item, int position) {
		gallery.setBanners(item.iBanners);
	}

	public void reloadTheme() {
		gallery.changeTheme();
	}
}
