/*
 * Handles clicks in a post option sheet: the sheet is dismissed on every click, then view id
 * post_option0 or post_option1 becomes index 0 or 1 for onPostOptionSelected; other ids only close
 * it.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.R;
import com.fenneLin.dialog.ActionSheet;

final class SmallBarOptionClickListener implements View.OnClickListener
{
    SmallBarOptionClickListener( Activity_StarShareTopic_SmallBar context, ActionSheet sheet ){
        m_context = context;
        m_dialog = sheet;
    }
    
    @Override
    public final void onClick(View v) {
        m_dialog.dismiss();
        switch (v.getId()) {
            case R.id.post_option0:
                m_context.onPostOptionSelected(0);
                break;
            case R.id.post_option1:
                m_context.onPostOptionSelected(1);
                break;
        }
    }
    private final ActionSheet m_dialog;
    private final Activity_StarShareTopic_SmallBar m_context;
}
