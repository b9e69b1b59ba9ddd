/*
 * A BaseAdapter over a raw List that supports drag reordering, selection and hover highlighting.
 * addItem and moveItem change the list, refresh attached views through notifyDataSetChanged and
 * then call onDataChanged on the DataChangeListener. notifyDragEnd sends onDragFinished when a
 * drag ends. Together, selectedPosition, hoverPosition, locked and lastItemMovable decide
 * isHighlighted. getView returns null and the hook methods do nothing, so subclasses supply the
 * views and drag rules.
 */
package com.fenneLin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class DragSortAdapter extends BaseAdapter
{
  protected DataChangeListener changeListener;
  protected Context context;
  protected boolean locked = false;
  protected ReorderListener moveListener;
  /**
   * -1 means no hover; it is set by setHoverPosition and by moveItem.
   */
  protected int hoverPosition = -1;
  public List items;
  protected boolean lastItemMovable = true;
  public int selectedPosition = -1;

  public DragSortAdapter(Context context, List items)
  {
    this.context = context;
    this.items = items;
  }

  public int getFixedCount()
  {
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    return null;
  }

  public void onDragView(ViewGroup parent, int position, boolean dragging)
  {
  }

  public final void setChangeListener(DataChangeListener listener)
  {
    this.changeListener = listener;
  }

  public final void addItem(Object object)
  {
    this.items.add(object);
    notifyDataSetChanged();
    if (this.changeListener != null)
      this.changeListener.onDataChanged();
  }

  public final void removeSelected()
  {
    // selectedPosition must be a valid index here. Unlike addItem, this method does not call the
    // change listener.
    this.items.remove(this.selectedPosition);
    this.selectedPosition = -1;
    notifyDataSetChanged();
  }

  public final void setSelectedPosition(int position)
  {
    this.selectedPosition = position;
    notifyDataSetChanged();
  }

  public final void setHoverPosition(int position)
  {
    this.hoverPosition = position;
  }

  @Override
  public int getCount() {
    if (this.items == null)
      return 0;
    return this.items.size();
  }

  public int getItemCount()
  {
    return getCount();
  }

  @Override
  public Object getItem(int position)
  {
    // A null or empty list gives null. Any other out-of-range position goes straight to List.get.
    return ((this.items == null) || (this.items.size() == 0)) ? null : this.items.get(position);
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  public final boolean isHighlighted(int position)
  {
    // True for the hovered position unless the adapter is locked, for the last position when the
    // last item may not move, and for the selected position.
    return ((position == this.hoverPosition) && (!this.locked)) || ((!this.lastItemMovable) && (position == this.items.size() - 1)) || (this.selectedPosition == position);
  }

  public boolean isPinned(int position)
  {
    return false;
  }

  public void moveItem(int from, int to)
  {
    if ((from < 0) || (to < 0) || (from >= this.items.size()) || (to >= this.items.size()))
      return;
    // hoverPosition follows the drop target even when from equals to and nothing moves.
    this.hoverPosition = to;
    if (from == to)
      return;
    Object item = getItem(from);
    if (item == null)
      return;
    if (from < to)
    {
      // Moving down inserts first and then removes the original. For from 1 to 3 in [A,B,C,D],
      // adding B at 4 gives [A,B,C,D,B], and removing index 1 gives [A,C,D,B].
      this.items.add(to + 1, item);
      this.items.remove(from);
    }
    else
    {
      // Moving up, the insert shifts the original one place right, so it is removed at from + 1.
      // For from 3 to 1, [A,D,B,C,D] becomes [A,D,B,C].
      this.items.add(to, item);
      this.items.remove(from + 1);
    }
    notifyDataSetChanged();
    if (this.changeListener != null)
      this.changeListener.onDataChanged();
  }

  public final void notifyDragEnd()
  {
    if (this.changeListener != null)
      this.changeListener.onDragFinished();
  }

  public void onItemMove(int from, int to)
  {
  }

  public boolean canDragAt(int position)
  {
    return true;
  }

  public boolean canDropAt(int position)
  {
    return true;
  }

  public final void setLastItemMovable(boolean flag)
  {
    lastItemMovable = flag;
  }

  public final void setLocked(boolean flag)
  {
    locked = flag;
  }
}
