/*
 * Keeps one tag view selected on Activity_UserDetail: clicking an unselected tag selects it,
 * stores its number, deselects the previous selectedView and records the new one; clicking the
 * selected tag does nothing.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.TextView;

final class UserTagClickListener implements View.OnClickListener
{
    UserTagClickListener(Activity_UserDetail context) {
        m_context = context;
    }
    @Override
    public void onClick(View v)
    {
        if (!v.isSelected())
        {
            v.setSelected(true);
            TextView view = (TextView) v;
            view.setSelected(true);
            
            String str = view.getText().toString();
            // The last character is cut off before parsing, so text "15k" gives 15;
            // single-character text leaves an empty string and throws NumberFormatException.
            m_context.selectedNumber = Integer.valueOf(str.substring(0, str.length() - 1));
            if (m_context.selectedView != null)
            {
                m_context.selectedView.setSelected(false);
                ((TextView) m_context.selectedView).setSelected(false);
            }
            m_context.selectedView = v;
        }
    }
    private final Activity_UserDetail m_context;
}
