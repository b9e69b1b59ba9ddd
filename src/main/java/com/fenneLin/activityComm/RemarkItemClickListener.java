package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.dialog.ActionSheet;

final class RemarkItemClickListener implements AdapterView.OnItemClickListener
{
	/**
	 * Holds one remark's details, captured when the menu was built; only the tapped menu position
	 * varies per click.
	 */
	RemarkItemClickListener(AllBookRemarkFragment context,ActionSheet dialog,long id,int cmd,String bookname,String bookauthor,
			String remark,String chapter,String data) {
		m_ctx = context;
		m_dialog = dialog;
		m_logId =id;
		m_cmd = cmd;
		m_bookname =bookname;
		m_bookauthor =bookauthor;
		m_remark = remark;
		m_chapter = chapter;
		m_data = data;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The sheet closes before the chosen menu position is handled; the parent view and row id
		// are ignored.
		m_dialog.dismiss();
        AllBookRemarkFragment.shareRemark(m_ctx, m_logId, m_cmd, m_bookname, m_bookauthor, m_remark, m_chapter, m_data, position);
	}
	private final AllBookRemarkFragment m_ctx;
	private final ActionSheet m_dialog;
	private final long m_logId;
	private final int m_cmd;
	private final String m_bookname;
	private final String m_bookauthor;
	private final String m_remark;
	private final String m_chapter;
	private final String m_data;
}
