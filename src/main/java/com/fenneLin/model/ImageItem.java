/*
 * The field is typed Object so that one list can mix addresses and resource ids; users tell them
 * apart by runtime type, and the static default applies to every item.
 */
package com.fenneLin.model;

import com.fenneLin.R;

/** One entry of ImageListAdapter: an image address (String) or a drawable resource id (Integer). */
public class ImageItem
{
  /** Shown while an image loads, outside night mode. */
  public static int defaultImageRes = R.drawable.image_default;

  public Object image;

  public ImageItem(Object image)
  {
    this.image = image;
  }
}
