/*
 * Base for section adapters that hold a context, a flat item list and grouped sublists; subclasses
 * implement SectionFactory.
 */
package com.fenneLin.adapter;

import android.content.Context;

import java.util.List;

public abstract class SectionAdapter
  implements SectionFactory
{
  public Context context;
  public List<?> items;
  public List<List<?>> groups;

  public SectionAdapter(Context context, List<?> items, List<List<?>> groups)
  {
    this.context = context;
    this.items = items;
    this.groups = groups;
  }
}
