/*
 * A drag-sort list over a HolderAdapter's own dataList, so reordering moves items in the holder
 * adapter's list. getItemViewType maps a position to a group by running totals of groupSizes, and
 * getView inflates that group's layout. Each row then gets a holder from the HolderAdapter, which
 * binds the item, and the row's selected state follows isHighlighted.
 */
package com.fenneLin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A reorderable list of a HolderAdapter's items (the same list, edited in place), each row a view
 * of a layout with a holder from that adapter. The rows come in groups: group i is the next
 * groupSizes[i] items and uses layoutIds[i]; items past the groups use the last layout. A
 * highlighted row is shown selected.
 */
public class GroupedAdapter extends DragSortAdapter
{
  protected final HolderAdapter holderAdapter;
  private final int[] layoutIds;
  private final int[] groupSizes;

  public GroupedAdapter(HolderAdapter holderAdapter, int[] layoutIds, int[] groupSizes)
  {
    super(holderAdapter.context, holderAdapter.dataList);
    this.holderAdapter = holderAdapter;
    this.layoutIds = layoutIds;
    this.groupSizes = groupSizes;
  }

  @Override
  public int getViewTypeCount()
  {
    // There is one view type per layout, so recycled rows are only reused within their own group's
    // layout.
    return this.layoutIds.length;
  }

  @Override
  public int getItemViewType(int position)
  {
    int end = 0;
    // The loop stops before the last layout, so the last layout catches everything left over. For
    // example, with groupSizes {2, 3} and three layouts, positions 0 and 1 give 0, positions 2 to
    // 4 give 1, and position 5 onwards gives 2.
    for (int i = 0; i < this.groupSizes.length && i < this.layoutIds.length - 1; i++)
    {
      end += this.groupSizes[i];
      if (position < end)
        return i;
    }
    return this.layoutIds.length - 1;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    if (convertView == null)
    {
      convertView = LayoutInflater.from(parent.getContext()).inflate(this.layoutIds[getItemViewType(position)], parent, false);
      convertView.setTag(this.holderAdapter.createHolder(convertView));
    }
    ((HolderAdapter)convertView.getTag()).bind(position, getItem(position));
    // The selected state is set on every bind, so a recycled row never keeps another row's
    // highlight.
    convertView.setSelected(isHighlighted(position));
    return convertView;
  }
}
