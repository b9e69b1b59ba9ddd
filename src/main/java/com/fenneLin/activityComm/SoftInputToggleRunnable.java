/*
 * Shows or hides the soft keyboard for one edit field after EditFocusChangeListener's delay, using
 * the input method service of that listener's activity. The keyboard is first hidden from the
 * field's window, so when show is set the following toggle starts from a hidden state.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class SoftInputToggleRunnable implements Runnable
{
    SoftInputToggleRunnable(EditFocusChangeListener context, EditText editText, boolean show ) {
        m_context = context;
        m_editText = editText;
        m_showKeyboard = show;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) m_context.m_context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // No service means nothing is done.
        if ( imm != null) {
            imm.hideSoftInputFromWindow(m_editText.getWindowToken(), 0);
            if (m_showKeyboard) {
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            } else {
                imm.hideSoftInputFromWindow(m_editText.getWindowToken(), 0);
            }
        }
    }

    private final boolean m_showKeyboard;
    private final EditText m_editText;
    private final EditFocusChangeListener m_context;
}
