/*
 * Any click on its view calls the activity's onBackPressed, giving the same handling as the system
 * back key.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class SmallBarBackClickListener implements View.OnClickListener
{
    SmallBarBackClickListener( Activity_StarShareTopic_SmallBar context ){
        m_context = context;
    }
    @Override
    public final void onClick(View v) {
        m_context.onBackPressed();
    }
    private final Activity_StarShareTopic_SmallBar m_context;
}
