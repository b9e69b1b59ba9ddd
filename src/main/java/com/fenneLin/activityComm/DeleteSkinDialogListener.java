/*
 * Acts on the answer of a delete confirmation, and only result 0 proceeds. The theme's config
 * entry is always dropped. A local-only skin then leaves the shared items list, and the reader's
 * current index moves down if it sat after it. Any other skin has its .isk file under skinDir
 * deleted and returns to not installed. Finally the grid's adapter is told to redraw.
 */
package com.fenneLin.activityComm;

import android.widget.GridView;

import com.fenneLin.adapter.ForumGridAdapter;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.ResultCallback;
import com.fenneLin.resstore.ResMeta;

import java.io.File;
import java.util.List;

/**
 * Deletes the skin once confirmed: a skin only installed here leaves the grid, one the server
 * offers loses its file and can be downloaded again.
 */
final class DeleteSkinDialogListener implements ResultCallback {
	private final ExtraReader reader;
	private final ResMeta.MResInfo theme;
	private final List<?> items;
	private final int position;
	private final GridView grid;

	DeleteSkinDialogListener(ExtraReader reader, ResMeta.MResInfo theme, List<?> items, int position, GridView grid) {
		this.reader = reader;
		this.theme = theme;
		this.items = items;
		this.position = position;
		this.grid = grid;
	}

	@Override
	public void onResult(int result) {
		if (result != 0)
			return;
		Config.DeleteAppThemeByName(theme.name);
		if (theme.state == ResMeta.MResInfo.STATE_LOCAL) {
			items.remove(position);
			// Deleting position 2 while the current skin is at 5 makes it 4, so it still points at
			// the same skin; an index at or below the deleted position is left as it is.
			if (position < reader.currentSkinIndex)
				reader.currentSkinIndex--;
		} else {
			// skinDir is joined directly to the name, so it must end with a separator.
			new File(reader.skinDir + theme.name + ".isk").delete();
			theme.state = ResMeta.MResInfo.STATE_NOT_INSTALLED;
		}
		((ForumGridAdapter) grid.getAdapter()).notifyDataSetChanged();
	}
}
