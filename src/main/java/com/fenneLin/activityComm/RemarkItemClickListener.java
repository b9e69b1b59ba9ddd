/*
 * Binds one remark's book and text details to an action sheet's rows: a row click dismisses the
 * sheet, then sends every captured value plus the clicked row position to
 * AllBookRemarkFragment.shareRemark.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.dialog.ActionSheet;

final class RemarkItemClickListener implements AdapterView.OnItemClickListener
{
	RemarkItemClickListener(AllBookRemarkFragment context,ActionSheet dialog,long bookId,int bookStore,String filePath,String bookName,
			String author,String content,String notes) {
		m_ctx = context;
		m_dialog = dialog;
		m_bookId =bookId;
		m_bookStore = bookStore;
		m_filePath =filePath;
		m_bookName =bookName;
		m_author = author;
		m_content = content;
		m_notes = notes;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Values were fixed when the listener was built, so edits to the remark after that point
		// are not shared.
		m_dialog.dismiss();
        AllBookRemarkFragment.shareRemark(m_ctx, m_bookId, m_bookStore, m_filePath, m_bookName, m_author, m_content, m_notes, position);
	}
	private final AllBookRemarkFragment m_ctx;
	private final ActionSheet m_dialog;
	private final long m_bookId;
	private final int m_bookStore;
	private final String m_filePath;
	private final String m_bookName;
	private final String m_author;
	private final String m_content;
	private final String m_notes;
}
