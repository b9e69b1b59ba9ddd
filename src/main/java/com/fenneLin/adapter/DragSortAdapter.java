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
  protected int hoverPosition = -1;
  public List items;
  protected boolean lastItemMovable = true;
  public int selectedPosition = -1;

  /**
   * Only the given list reference is kept; the adapter edits this same list in place.
   */
  public DragSortAdapter(Context paramContext, List paramList)
  {
    this.context = paramContext;
    this.items = paramList;
  }

  public int getFixedCount()
  {
    return 0;
  }

  @Override
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    return null;
  }

  public void onDragView(ViewGroup paramViewGroup, int paramInt, boolean paramBoolean)
  {
  }

  public final void setChangeListener(DataChangeListener paramDataChangeListener)
  {
    this.changeListener = paramDataChangeListener;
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
    // Requires a valid selection. Only the adapter is notified here; changeListener is not called.
    this.items.remove(this.selectedPosition);
    this.selectedPosition = -1;
    notifyDataSetChanged();
  }

  public final void setSelectedPosition(int paramInt)
  {
    this.selectedPosition = paramInt;
    notifyDataSetChanged();
  }

  public final void setHoverPosition(int paramInt)
  {
    this.hoverPosition = paramInt;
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
  public Object getItem(int paramInt)
  {
    // A null or empty list yields null; other out-of-range indices still go to List.get.
    return ((this.items == null) || (this.items.size() == 0)) ? null : this.items.get(paramInt);
  }

  @Override
  public long getItemId(int paramInt)
  {
    return paramInt;
  }

  public final boolean isHighlighted(int paramInt)
  {
    // Hover counts only while unlocked; a non-movable last item and the selection are always
    // highlighted.
    return ((paramInt == this.hoverPosition) && (!this.locked)) || ((!this.lastItemMovable) && (paramInt == this.items.size() - 1)) || (this.selectedPosition == paramInt);
  }

  public boolean isPinned(int paramInt)
  {
    return false;
  }

  public void moveItem(int paramInt1, int paramInt2)
  {
    // Out-of-range indices are ignored. Hover is still updated when source and target are equal.
    if ((paramInt1 < 0) || (paramInt2 < 0) || (paramInt1 >= this.items.size()) || (paramInt2 >= this.items.size()))
      return;
    this.hoverPosition = paramInt2;
    if (paramInt1 == paramInt2)
      return;
    Object localObject = getItem(paramInt1);
    if (localObject == null)
      return;
    // Moving down inserts after the target first, so the removal below it does not shift the copy.
    // Example: [A,B,C,D], 0→2: add at 3 gives [A,B,C,A,D], remove 0 gives [B,C,A,D].
    if (paramInt1 < paramInt2)
    {
      this.items.add(paramInt2 + 1, localObject);
      this.items.remove(paramInt1);
    }
    else
    {
      // Moving up shifts the original one place right, hence remove(from + 1). Example: 3→1 gives
      // [A,D,B,C,D], then remove 4.
      this.items.add(paramInt2, localObject);
      this.items.remove(paramInt1 + 1);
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

  public void onItemMove(int paramInt1, int paramInt2)
  {
    if (this.moveListener != null)
    {
      ReorderListener listener = this.moveListener;
    }
  }

  public boolean canDragAt(int i)
  {
    return true;
  }

  public boolean canDropAt(int i)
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
