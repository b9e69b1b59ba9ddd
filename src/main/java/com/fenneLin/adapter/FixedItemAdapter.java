/*
 * A GroupedAdapter variant in which no position can be dragged, every position accepts a drop,
 * nothing is pinned and the fixed count is zero.
 */
package com.fenneLin.adapter;

public final class FixedItemAdapter extends GroupedAdapter
{
  public FixedItemAdapter(HolderAdapter holderAdapter, int[] layoutIds, int[] groupSizes)
  {
    super(holderAdapter, layoutIds, groupSizes);
  }

  @Override
  public final boolean canDragAt(int position)
  {
    return false;
  }

  @Override
  public final boolean canDropAt(int position)
  {
    return true;
  }

  @Override
  public final int getFixedCount()
  {
    return 0;
  }

  @Override
  public final int getItemCount()
  {
    return getCount();
  }

  @Override
  public final boolean isPinned(int position)
  {
    return false;
  }
}
