/*
 * Contract for creating a holder for a row view and filling it for one position.
 */
package com.fenneLin.adapter;

import android.view.View;

abstract interface ItemHolderFactory
{
  public abstract HolderAdapter createHolder(View view);
  public abstract void bind(int position, Object item);
}
