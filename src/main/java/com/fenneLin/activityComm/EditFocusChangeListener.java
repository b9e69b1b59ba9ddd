/*
 * Reacts to a focus change on one edit field by posting, 200 ms later on a new Handler, a
 * SoftInputToggleRunnable that shows or hides its keyboard.
 */
package com.fenneLin.activityComm;

import android.os.Handler;
import android.view.View;
import android.widget.EditText;

final class EditFocusChangeListener implements View.OnFocusChangeListener
{
    EditFocusChangeListener(Activity_UserDetail context, EditText et)
    {
        m_context = context;
        m_et = et;
    }
    
    @Override
    public void onFocusChange(View v, final boolean hasFocus)
    {
        new Handler().postDelayed(new SoftInputToggleRunnable(this, m_et, hasFocus), 200);
    }
    
    final Activity_UserDetail m_context;

    private final EditText m_et;
}
