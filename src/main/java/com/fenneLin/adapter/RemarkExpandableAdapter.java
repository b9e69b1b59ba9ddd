/*
 * Adapts a RemarkListModel to an expandable list. groups are the books and children holds each
 * book's remarks at the same index. Counts and items are read straight from the model's lists, and
 * building the group and child views is left to the model.
 */
package com.fenneLin.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.fenneLin.activityComm.RemarkListModel;

/** The remark list: a book a group, its remarks the children; the model makes the rows. */
public class RemarkExpandableAdapter extends BaseExpandableListAdapter {
	public final RemarkListModel model;

	public RemarkExpandableAdapter(RemarkListModel model) {
		this.model = model;
	}

	@Override
	public int getGroupCount() {
		return model.groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// children must have one list per group, in the same order. A missing entry throws instead
		// of giving zero.
		return model.children.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return model.groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return model.children.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are only positions, which is why hasStableIds returns false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// The parent is not handed to the model's group view, unlike the child view.
		return model.getGroupView(groupPosition, convertView);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		return model.getChildView(groupPosition, childPosition, convertView, parent);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
