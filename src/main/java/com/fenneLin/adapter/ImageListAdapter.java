/*
 * Shows ImageItem entries as AutoNightImageView cells stretched with FIT_XY. getView reuses or
 * creates the view and then sets a placeholder: a night background in night mode, otherwise
 * ImageItem.defaultImageRes. The item's image, if present, then replaces the placeholder. A String
 * goes to ImageLoader and an Integer is used as a resource. Night mode is read from the config
 * once, when the adapter is built.
 */
package com.fenneLin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenneLin.R;
import com.fenneLin.config.Config;
import com.fenneLin.image.ImageLoader;
import com.fenneLin.model.ImageItem;
import com.fenneLin.utils.DensityUtils;
import com.fenneLin.utils.ThemeManager;
import com.fenneLin.views.AutoNightImageView;

import java.util.List;

public final class ImageListAdapter extends BaseAdapter
{
  private Context context;
  /**
   * Read only at construction, so a later change to the config does not reach an existing adapter.
   */
  private boolean nightMode = Config.ReaderSec.iNightmode;
  public List<ImageItem> images;
  private int maxWidth;
  private int selectedPosition;

  public ImageListAdapter(Context context, List<ImageItem> images)
  {
    this.context = context;
    this.images = images;
    // maxWidth is 320 dip converted by DensityUtils.dip2px.
    this.maxWidth = DensityUtils.dip2px(320.0F);
    this.selectedPosition = -1;
  }

  @Override
  public final int getCount()
  {
    // images must not be null; unlike DragSortAdapter, there is no null check here.
    return this.images.size();
  }

  @Override
  public final Object getItem(int position)
  {
    return this.images.get(position);
  }

  @Override
  public final long getItemId(int position)
  {
    return position;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    if (convertView == null)
    {
      convertView = new AutoNightImageView(this.context);
      if (this.nightMode)
        convertView.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.image_list_night_bg, new int[] { 0 }));
    }

    ImageItem item = this.images.get(position);
    ((ImageView)convertView).setScaleType(ImageView.ScaleType.FIT_XY);
    // This also runs for reused views, so every bind resets the placeholder before any image is
    // applied.
    if (this.nightMode)
      ((ImageView)convertView).setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.image_item_night_bg, new int[] { 0 }));
    else
      ((ImageView)convertView).setImageResource(ImageItem.defaultImageRes);
    if (item.image != null)
    {
      // A string is loaded asynchronously, an integer is a drawable resource
      if (item.image instanceof String)
      {
        ((ImageView)convertView).setTag(R.id.imageloader_uri, item.image);
        // The URI reaches the loader only through the tag set just above; the call itself passes
        // an empty argument array.
        ImageLoader.getInstance().displayImage((ImageView)convertView, new Object[0]);
      }
      else if (item.image instanceof Integer)
      {
        ((ImageView)convertView).setImageResource(((Integer)item.image).intValue());
      }
    }
    return convertView;
  }
}
