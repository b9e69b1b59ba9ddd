/*
 * A Gallery whose getCurrentPosition returns the selected position, or INVALID_POSITION when
 * nothing is selected.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/** A Gallery that names its selected entry the current one. */
public class MyGallery extends Gallery
{
  public MyGallery(Context context)
  {
    super(context);
  }

  public MyGallery(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public int getCurrentPosition()
  {
    return getSelectedItemPosition();
  }
}
