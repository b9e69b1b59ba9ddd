/*
 * Callbacks for list content changes and for the end of a drag.
 */
package com.fenneLin.adapter;

public abstract interface DataChangeListener
{
  public abstract void onDataChanged();

  public abstract void onDragFinished();
}
