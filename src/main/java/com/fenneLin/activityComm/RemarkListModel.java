/*
 * Builds the rows of the two-level remark list from parallel lists: groups holds one entry per
 * book, and children holds that book's remarks at the same index. Rows read the fragment's
 * editMode and indicator drawable each time they are bound, and their buttons call back into the
 * fragment's note dialog and share panel.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.model.BookRemark;
import com.fenneLin.model.RemarkEntry;
import com.fenneLin.utils.DensityUtils;

import org.apache.commons.lang3.StringUtils;

import java.util.List;

/**
 * The rows of the remark list: a group row a book, a child row a remark with its time, its note
 * and the buttons that open the note dialog and the share panel. children.get(i) is the remarks of
 * groups.get(i).
 */
public class RemarkListModel {
	/**
	 * Must stay the same length as children, because both are read at the same group index.
	 */
	public List<RemarkEntry> groups;
	/**
	 * The inner lists are typed as wildcards, but getChildView casts every element to BookRemark.
	 */
	public List<List<?>> children;
	private final AllBookRemarkFragment fragment;
	private final Activity activity;

	RemarkListModel(AllBookRemarkFragment fragment, Activity activity, List<RemarkEntry> groups, List<List<?>> children) {
		this.fragment = fragment;
		this.activity = activity;
		this.groups = groups;
		this.children = children;
	}

	/**
	 * A recycled convertView is assumed to be a TextView, so convertViews passed here must come
	 * from this method.
	 */
	public View getGroupView(int groupPosition, View convertView) {
		TextView row = convertView != null ? (TextView) convertView : new TextView(activity);
		RemarkEntry group = groups.get(groupPosition);
		// Padding, colour, size and drawable are set again on every call, since a recycled row may
		// not have been styled here.
		row.setPadding(DensityUtils.dip2px(16), DensityUtils.dip2px(12), DensityUtils.dip2px(28), DensityUtils.dip2px(12));
		row.setTextColor(0xff222222);
		row.setTextSize(16);
		row.setCompoundDrawablePadding(DensityUtils.dip2px(8));
		row.setCompoundDrawables(fragment.indicatorDrawable, null, null, null);
		// The count is the size of the group's child list: a book with three remarks shows "Name
		// (3)".
		row.setText(group.bookName + " (" + children.get(groupPosition).size() + ")");
		return row;
	}

	public View getChildView(int groupPosition, int childPosition, View convertView, ViewGroup parent) {
		// Inflated with the parent but not attached to it, which leaves attaching to the list.
		View row = convertView != null ? convertView : LayoutInflater.from(activity).inflate(R.layout.remark_item, parent, false);
		final RemarkEntry group = groups.get(groupPosition);
		final BookRemark remark = (BookRemark) children.get(groupPosition).get(childPosition);
		((TextView) row.findViewById(R.id.remark_content)).setText(remark.content);
		((TextView) row.findViewById(R.id.remark_time)).setText(AllBookRemarkFragment.formatRemarkTime(remark.time));
		TextView note = (TextView) row.findViewById(R.id.remark_note);
		note.setText(remark.note);
		// An empty or null note takes up no space in the row.
		note.setVisibility(StringUtils.isEmpty(remark.note) ? View.GONE : View.VISIBLE);
		CheckBox check = (CheckBox) row.findViewById(R.id.remark_check);
		// The checkbox shows only in the fragment's edit mode, and its checked state mirrors
		// remark.selected.
		check.setVisibility(fragment.editMode ? View.VISIBLE : View.GONE);
		check.setChecked(remark.selected);
		// Listeners are set again on every bind because rows are recycled. Each one captures the
		// final group and remark of this position, so a reused row never acts on its previous
		// remark.
		row.findViewById(R.id.remark_note_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AllBookRemarkFragment.showNoteDialog(fragment, remark);
			}
		});
		row.findViewById(R.id.remark_share_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AllBookRemarkFragment.showSharePanel(fragment, group.bookId, group.bookStore, group.filePath,
						group.bookName, group.author, remark.content, remark.note);
			}
		});
		return row;
	}
}
