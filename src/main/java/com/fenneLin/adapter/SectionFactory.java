/*
 * Contract for creating a section holder and binding an item with its place among the sections.
 */
package com.fenneLin.adapter;

import android.view.View;

abstract interface SectionFactory
{
  public abstract SectionAdapter createSection(View view, boolean first);

  public abstract void bindSection(Object item, boolean first, boolean last, int sectionIndex, int totalSections);
}
