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
   * Builds a per-row holder with no context or list; it shares only the gallery.
   */
  private GalleryTitleAdapter(MyGallery myGallery)
  {
    super(null, null);
    this.gallery = myGallery;
  }

  public GalleryTitleAdapter(Context paramContext, List<?> paramList, MyGallery paramMyGallery)
  {
    super(paramContext, paramList);
    this.gallery = paramMyGallery;
  }

  @Override
  public final HolderAdapter createHolder(View paramView)
  {
    // Colors come from theme entries 3 and 4 once, when the holder is created; bind never changes
    // them.
    GalleryTitleAdapter title = new GalleryTitleAdapter(this.gallery);
    ColorStateList tintList = DensityUtils.createColorStateList(ThemeManager.getInstance().textColors[3].iValue, ThemeManager.getInstance().textColors[4].iValue);
    title.titleView = (TextView)paramView.findViewById(R.id.gallery_title);
    title.titleView.setTextColor(tintList);
    return title;
  }

  @Override
  public final void bind(int paramInt, Object paramObject)
  {
    // The row item must be a String.
    this.titleView.setText((String)paramObject);
    // The current gallery entry is shown larger
    if (gallery.getCurrentPosition() == paramInt)
    {
      this.titleView.setTextSize(20.0F);
      return;
    }
    this.titleView.setTextSize(16.0F);
  }
}
