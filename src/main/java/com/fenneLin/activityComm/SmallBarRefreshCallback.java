/*
 * Ignores the result value: each call sets refreshRequested to true on the activity, then calls
 * its refresh.
 */
package com.fenneLin.activityComm;

import com.fenneLin.dialog.ResultCallback;

final class SmallBarRefreshCallback implements ResultCallback
{
     SmallBarRefreshCallback(Activity_StarShareTopic_SmallBar context) {
        m_context = context;
    }

    @Override
    public void onResult(int result) {
        m_context.refreshRequested = true;
        m_context.refresh();
    }
    private final Activity_StarShareTopic_SmallBar m_context;
}
