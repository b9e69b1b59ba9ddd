/*
 * Passes each selected index straight to the activity's showPrompt, with no mapping or range
 * check.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.BarIndexCallback;

final class SmallBarIndexCallback implements BarIndexCallback
{
     SmallBarIndexCallback(Activity_StarShareTopic_SmallBar context) {
        m_context = context;
    }
    @Override
    public void onIndexSelected(int index) {
        m_context.showPrompt(index);
    }
    private final Activity_StarShareTopic_SmallBar m_context;
}
