/*
 * Confirms a new user name from an action sheet: with at least one character in the input, the
 * sheet is dismissed and the text goes to submitName; otherwise nothing happens.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.EditText;

import com.fenneLin.dialog.ActionSheet;

final class UserNameConfirmClickListener implements View.OnClickListener
{
    UserNameConfirmClickListener( Activity_UserDetail context, EditText nameInputView, ActionSheet sheet )
    {
        m_context = context;
        m_dialog = sheet;
        m_inputView = nameInputView;
    }
    
    @Override
    public void onClick(View v)
    {
        // Only length is checked, so spaces alone count as a name.
        if( m_inputView.length() > 0 )
        {
            m_dialog.dismiss();
            String name = m_inputView.getText().toString();
            m_context.submitName( name );
        }
    }
    private final Activity_UserDetail m_context;
    private final EditText m_inputView;
    private final ActionSheet m_dialog;
}
