/*
 * Fills a GridView from a list of maps through an anonymous adapter. Its cells are centred
 * TextViews that carry the picture as a top compound drawable.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.fenneLin.utils.DensityUtils;

import java.util.List;
import java.util.Map;

/** A grid of items, each its picture ("image", a drawable id) over its name ("name"). */
public class GridViewContainer extends GridView {
	public GridViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setItems(final List<Map<String, Object>> items) {
		setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return items.size();
			}

			@Override
			public Object getItem(int position) {
				return items.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled cells are TextViews made here, so the cast holds. Every property is set
				// again because a recycled cell still carries its previous item's text and
				// picture.
				TextView view = convertView != null ? (TextView) convertView : new TextView(getContext());
				view.setGravity(Gravity.CENTER);
				view.setTextColor(0xff333333);
				view.setCompoundDrawablePadding(DensityUtils.dip2px(4));
				view.setText((String) items.get(position).get("name"));
				// The id goes in the top slot (0 means none), which puts the picture above the
				// name. Each map needs an Integer under "image", because a missing one unboxes
				// null and throws.
				view.setCompoundDrawablesWithIntrinsicBounds(0, (Integer) items.get(position).get("image"), 0, 0);
				return view;
			}
		});
	}

	public void setItemClickListener(OnItemClickListener listener) {
		setOnItemClickListener(listener);
	}
}
