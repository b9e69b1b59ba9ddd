/*
 * Binds gallery title strings to TextViews and shows the title at the gallery's current position
 * larger. createHolder builds a separate holder instance for each row view, sharing the gallery.
 * It looks up the title view and gives it a color state list made from two theme text colors. bind
 * then sets the text and size on that holder.
 */
package com.fenneLin.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.utils.DensityUtils;
import com.fenneLin.utils.ThemeManager;
import com.fenneLin.views.MyGallery;

import java.util.List;

public final class GalleryTitleAdapter extends HolderAdapter
{
  private MyGallery gallery;
  private TextView titleView;

  /**
   * Holder constructor with no context or items, only the gallery that bind reads.
   */
  private GalleryTitleAdapter(MyGallery myGallery)
  {
    super(null, null);
    this.gallery = myGallery;
  }

  public GalleryTitleAdapter(Context context, List<?> titles, MyGallery gallery)
  {
    super(context, titles);
    this.gallery = gallery;
  }

  @Override
  public final HolderAdapter createHolder(View view)
  {
    GalleryTitleAdapter holder = new GalleryTitleAdapter(this.gallery);
    ColorStateList tintList = DensityUtils.createColorStateList(ThemeManager.getInstance().textColors[3].iValue, ThemeManager.getInstance().textColors[4].iValue);
    holder.titleView = (TextView)view.findViewById(R.id.gallery_title);
    holder.titleView.setTextColor(tintList);
    return holder;
  }

  @Override
  public final void bind(int position, Object item)
  {
    this.titleView.setText((String)item);
    // The current gallery entry is shown larger
    if (gallery.getCurrentPosition() == position)
    {
      this.titleView.setTextSize(20.0F);
      return;
    }
    this.titleView.setTextSize(16.0F);
  }
}
