/*
 * Binds resource items to grid cells through the HolderAdapter holder pattern. One instance is the
 * adapter, holding the list, and createHolder makes further instances that act only as a cell's
 * holder of views. bindData then fills a holder's views from one item, and the shared action
 * listener finds the item through the position tag.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.image.ImageLoader;
import com.fenneLin.resstore.ResMeta;
import com.fenneLin.share.ShareLauncher;
import com.fenneLin.utils.ThemeManager;

import java.util.List;

/**
 * The resource grid's items (made with the list) and each cell's holder: the picture, the name,
 * the size where the cell has one, and the action button that downloads, installs or applies.
 */
final class ResourceGridFactory extends HolderAdapter {
	private final ExtraReader reader;
	/**
	 * These four views are set only on holder instances; they stay null on the adapter instance.
	 */
	private ImageView thumb;
	private TextView name;
	private TextView size;
	private TextView action;

	ResourceGridFactory(ExtraReader reader, Context context, List<ResMeta.MResInfo> items) {
		super(context, items);
		this.reader = reader;
	}

	@Override
	public HolderAdapter createHolder(View view) {
		// Built with a null context and items, because a holder needs only its views and the
		// reader.
		ResourceGridFactory holder = new ResourceGridFactory(reader, null, null);
		holder.thumb = (ImageView) view.findViewById(R.id.res_thumb);
		holder.name = (TextView) view.findViewById(R.id.res_name);
		holder.size = (TextView) view.findViewById(R.id.res_size);
		holder.action = (TextView) view.findViewById(R.id.res_action);
		// All cells share the reader's listener, which depends on the position tag that bindData
		// sets.
		holder.action.setOnClickListener(reader.actionClickListener);
		int accent = ThemeManager.getInstance().textColors[4].iValue;
		holder.action.setBackgroundDrawable(ExtraReader.createButtonDrawable(0, accent, 0x332f8fdd, accent));
		holder.action.setTextColor(accent);
		holder.name.setTextColor(ThemeManager.getInstance().textColors[0].iValue);
		return holder;
	}

	@Override
	public void bindData(int position, Object item) {
		ResMeta.MResInfo res = (ResMeta.MResInfo) item;
		// Uses the title when present, otherwise the name.
		name.setText(res.title != null ? res.title : res.name);
		// Null when the cell layout has no res_size view, and then no size is shown.
		if (size != null)
			size.setText(ShareLauncher.formatSize(res.size));
		// Clears the picture before loading, so a recycled cell does not show the previous item's
		// thumbnail while the new one loads.
		thumb.setImageDrawable(null);
		// The loader reads the address from this tag.
		thumb.setTag(R.id.imageloader_uri, res.thumbUrl);
		ImageLoader.getInstance().displayImage(thumb);
		action.setTag(position);
		// A downloading state comes first, then not installed. Installed items of any type but 1
		// show a fixed label, and type 1 items show "使用中" only at reader.currentSkinIndex.
		if (res.state == ResMeta.MResInfo.STATE_DOWNLOADING)
			action.setText("下载中");
		else if (res.state == ResMeta.MResInfo.STATE_NOT_INSTALLED)
			action.setText("下载");
		else if (res.type != 1)
			action.setText("已安装");
		else
			action.setText(position == reader.currentSkinIndex ? "使用中" : "使用");
	}
}
