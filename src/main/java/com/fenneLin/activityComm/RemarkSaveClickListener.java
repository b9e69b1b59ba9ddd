/*
 * Saves the text of a note editor as one remark's note: the text goes into the in-memory
 * BookRemark and to Config.UpdateBookRemark by the remark's id, then the fragment reloads its
 * remarks and dismisses its noteDialog.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.EditText;

import com.fenneLin.config.Config;
import com.fenneLin.model.BookRemark;

import org.apache.commons.lang3.StringUtils;

final class RemarkSaveClickListener implements View.OnClickListener {

    RemarkSaveClickListener( AllBookRemarkFragment context, EditText et, BookRemark remark) {
        m_context = context;
        m_et = et;
        m_remark = remark;
    }

    @Override
    public void onClick(View v) {
        String remark = m_et.getText().toString();
        // Blank text is stored as an empty string.
        if( StringUtils.isBlank( remark ) )
            remark = "";
        // The object and the stored record both get the same string.
        m_remark.note = remark;
        Config.UpdateBookRemark(m_remark.id, remark);
        m_context.loadRemarks();
        m_context.noteDialog.dismiss();
    }
    private final EditText m_et;
    private final BookRemark m_remark;
    private final AllBookRemarkFragment m_context;
}
